/*
 * Builds and shows a rate-this-app dialog from the appirater layout, with buttons to open the
 * store page, postpone, or cancel. The window title depends on the Android release and the screen:
 * very old releases, and low- or medium-density screens in landscape, get no title bar, while all
 * others show the rate title. Rate opens the market URL formatted with the package name and then
 * closes the dialog; the other two buttons only close it.
 */
package bralatec.cantajuegos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the rate dialog. Button handlers use the context of their own call, which no static
 * field keeps.
 */
public class AppiraterHelper {

    /**
     * The context must be able to host a dialog window, such as an Activity, since both the dialog
     * and the store intent start from it.
     */
    public static void  rateApp(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        final Dialog dialog = new Dialog(context);
        // Release strings starting with "1.", "2.0" or "2.1" drop the title whatever the screen
        // is.
        if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0")
                || Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {

                WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Example: a medium-density phone at ROTATION_90 takes the no-title branch, while
                // the same phone at ROTATION_0 shows the title.
                int orientation = w.getDefaultDisplay().getRotation();
                // Landscape small screen, so remove title bar
                if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } else {
                    // Title is required in portrait mode
                    dialog.setTitle(context.getString(R.string.rate_title));
                }
            } else {
                // Title is required on large screen devices
                dialog.setTitle(context.getString(R.string.rate_title));
            }
        }

        // Inflated with no parent, so this layout becomes the dialog's whole content below.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.appirater, null);
        TextView message = ll.findViewById(R.id.message);
        message.setText(context.getString(R.string.rate_message));

        Button rateButton = ll.findViewById(R.id.rate);
        rateButton.setText(context.getString(R.string.rate_now));
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market URL resource is a format string that receives the package name, so
                // the link points at this app's own listing.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(context.getString(R.string.appirator_market_url), context.getPackageName()))));
                // Dismissed after the store starts, so the dialog is gone when the user comes
                // back.
                dialog.dismiss();
            }
        });

        Button rateLaterButton = ll.findViewById(R.id.rateLater);
        rateLaterButton.setText(context.getString(R.string.rate_later));
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the dialog
                dialog.dismiss();
            }
        });

        Button cancelButton = ll.findViewById(R.id.cancel);
        cancelButton.setText(context.getString(R.string.rate_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(ll);
        // Outside taps are ignored, so the dialog closes through one of its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
