/*
 * Shows a ProgressDialog that is already visible, using plain or resource text, and dismisses it
 * without letting exceptions escape.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

    public static ProgressDialog showProgress(Context context, String msg) {
        // ProgressDialog.show returns a dialog that is already showing; the final false is the
        // indeterminate flag, and the null argument means no title is set.
        return ProgressDialog.show(context, null, msg, false);
    }

    public static ProgressDialog showProgressWithTitle(Context context, String title, String msg) {
        return ProgressDialog.show(context, title, msg, false);
    }

    public static ProgressDialog showProgressByRes(Context context, int msgId) {
        return ProgressDialog.show(context, null, context.getString(msgId), false);
    }

    public static ProgressDialog showProgressByResTitle(Context context, int titleId, int msgId) {
        return ProgressDialog.show(context, context.getString(titleId), context.getString(msgId), false);
    }

    public static void dismissProgress(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            // dismiss can throw when the dialog's window is already gone, such as after its
            // Activity ended, and that exception is only logged.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtil.logException(e);
            }

        }
    }
}
