/*
 * Supplies rows for a game list, each showing the name and image of a Game taken from the list
 * held by CantajuegosApplication. The same list given to the superclass is also kept in games, so
 * a position indexes both in the same way.
 */
package bralatec.cantajuegos.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.R;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<Game>
{
    private final Context context;
    private List<Game> games;

    public CustomAdapter(Context context)
    {
        super(context, R.layout.list_item, CantajuegosApplication.getInstance().getGameList());
        this.context = context;

        games = CantajuegosApplication.getInstance().getGameList();
    }

    /**
     * Inflates a fresh game_list_item row on every call without reusing convertView, so the
     * list_item layout given to the superclass is not what the rows show.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.game_list_item, parent, false);

        TextView view = rowView.findViewById(R.id.ListText);
        view.setText(games.get(position).getName());

        ImageView imageView = rowView.findViewById(R.id.listImage);
        imageView.setImageDrawable(games.get(position).getImage());

        return rowView;
    }
}
