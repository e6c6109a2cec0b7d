/*
 * Borderless loading dialog in the NewDialog style that shows only a spinning ProgressBar. The
 * static show overloads follow ProgressDialog's signatures, and each one passes its arguments down
 * until the six-argument version builds, shows and returns the dialog. Back and outside taps
 * cannot close it, because it is made non-cancelable.
 */
package bralatec.cantajuegos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class ProgressDialogHelper extends Dialog {

    public ProgressDialogHelper(Context context){
        super(context, R.style.NewDialog);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message){
        return show(context, title, message, false);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message, boolean indeterminate){
        return show(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable){
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // A new dialog is made on each call, so callers must keep the returned reference (for
        // example ActivityHelper.mLoadingDialog) to dismiss it.
        ProgressDialogHelper dialog = new ProgressDialogHelper(context);
        dialog.setCancelable(false);
        // WRAP_CONTENT keeps the window no larger than the spinner.
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }


}
