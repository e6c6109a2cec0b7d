/*
 * Shows a titleless confirmation dialog with two buttons: continue closes only the dialog, while
 * exit closes the dialog and then finishes the activity that opened it. The back key and touches
 * outside the dialog are both ignored, so pressing a button is the only way to close it.
 */
package bralatec.cantajuegos.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import bralatec.cantajuegos.R;

public class BackDialog extends Dialog implements View.OnClickListener
{
    private Context context;
    private Button continueButton, exitButton;
    private View layout;

    /**
     * The context must be an Activity, because the exit branch of onClick casts it to one before
     * calling finish.
     */
    public BackDialog(Context context)
    {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        layout = inflater.inflate(R.layout.back_alert_view, null);

        setContentView(layout);

        // Configure exit and continue buttons
        exitButton = findViewById(R.id.exitButton);
        continueButton = findViewById(R.id.continueButton);
        exitButton.setOnClickListener(this);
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
        else if(v == exitButton)
        {
            cancel();
            ((Activity) context).finish();
        }
    }
}
