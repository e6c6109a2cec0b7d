/*
 * Renders each Video as a row with its title and a thumbnail loaded by Picasso, reusing recycled
 * row views.
 */
package bralatec.cantajuegos.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bralatec.cantajuegos.R;
import bralatec.cantajuegos.model.Video;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ListAdapter extends ArrayAdapter<Video> {
    private final Context mContext;
    private List<Video> mVideoList;

    public ListAdapter(Context context, List<Video> values) {
        super(context, R.layout.list_item, values);
        this.mContext = context;
        // Keeps the caller's own list, which ListActivity also indexes and mutates.
        this.mVideoList = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; a reused row has its title and
        // image overwritten below.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }

        TextView title = convertView.findViewById(R.id.list_item_title);
        title.setText(getItem(position).getTitle());

        ImageView image = convertView.findViewById(R.id.list_item_preview);
        // Picasso loads the thumbnail asynchronously into the row's image view.
        Picasso.get().load(getItem(position).getThumbnail()).into(image);

        return convertView;
    }

    @Override
    public void clear() {

        // getView reads rows through getItem, so rows added after clear still draw.
        mVideoList = null;
        super.clear();
    }
}
