/*
 * Shows a non-cancelable loading dialog with a message line and a circular progress bar whose
 * maximum starts at 100 and can be changed. Callers update the text and progress through the
 * setters. They open and close it with showIfAvailable and dismissIfAvailable, which check the
 * owning Activity and the showing state first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleProgressBar;

public class CircleLoadingDialog extends Dialog {
    private Activity activity;
    private TextView messageView;
    private CircleProgressBar progressBar;

    public CircleLoadingDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        initView(context);
    }

    public CircleLoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context.
        activity = (Activity) context;
        setContentView(R.layout.include_common_dialog_view);
        messageView = (TextView) findViewById(R.id.tv_des);
        progressBar = (CircleProgressBar) findViewById(R.id.common_progress_bar);
        progressBar.setMaxProgress(100);
        // The back key cannot close the dialog, so only dismiss calls do.
        setCancelable(false);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMaxProgress(int max) {
        progressBar.setMaxProgress(max);
    }

    public void showIfAvailable() {
        // Skips a finishing Activity and avoids calling show on a dialog that is already showing.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissIfAvailable() {
        if (activity != null && isShowing()) {
            dismiss();
        }
    }
}
