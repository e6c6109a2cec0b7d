/*
 * Reports the end of a game level in a titleless dialog: the title shows the level name, the body
 * shows the number of turns, and an extra line is added when succeed equals 1. The back key and
 * outside touches are ignored, so only the continue button closes it.
 */
package bralatec.cantajuegos.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bralatec.cantajuegos.R;

public class NotificationDialog extends Dialog implements View.OnClickListener
{
    private Context context;
    private Button continueButton;
    private View layout;
    private String game, level;
    private int turns;

    public NotificationDialog(Context context, String level, int turns, int succeed)
    {
        super(context);

        this.context = context;
        this.level = level;
        this.turns = turns;

        // Any level name containing 3x3 or 4x4 gets the puzzle game label, for example "Nivel
        // 4x4"; every other name, such as "Nivel 2", gets the memory game label.
        if(this.level.contains("3x3") || this.level.contains("4x4"))
            game = "Juego de puzzle";
        else
            game = "Juego de memoria";

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.alert_view, null);

        setContentView(layout);

        // Set message body and title texts
        TextView title = findViewById(R.id.alertTitle);
        title.setText(context.getResources().getString(R.string.text_dialog_title, this.level));

        StringBuffer buffer = new StringBuffer();
        TextView body = findViewById(R.id.alertBody);

        buffer.append(context.getResources().getString(R.string.text_dialog_body, this.turns));

        // Only the exact value 1 adds the extra line; 0, 2 or negative values show the turns line
        // alone.
        if(succeed == 1)
            buffer.append('\n').append(context.getResources().getString(R.string.text_dialog_extra_body));

        body.setText(buffer);

        // Configure continue button
        continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed()
    {
        // Do nothing
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.continueButton)
        {
            cancel();
        }
    }
}
