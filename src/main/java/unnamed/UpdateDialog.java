/*
 * Shows an update prompt with a content text and optional sure and cancel buttons whose click
 * handlers the caller supplies. Content set through setContent is applied only when
 * showIfAvailable runs. showIfAvailable hides the text view for empty content and shows the dialog
 * only for an Activity context that is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.demo.R;

public class UpdateDialog extends Dialog {
    private Context context;
    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;
    private String content;

    public UpdateDialog(Context activity) {
        super(activity, R.style.dialog_style);
        initView(activity);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.layer_update_dialog);
        contentView = (TextView) findViewById(R.id.tv_update_content);
        sureView = (TextView) findViewById(R.id.btn_sure);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        setCanceledOnTouchOutside(true);
    }

    public void setContent(String content){
        this.content = content;
    }

    /**
     * A null listener changes nothing, leaving the button as the layout defines it.
     */
    public void setSureListener(View.OnClickListener sureListener) {
        if (sureListener != null) {
            sureView.setVisibility(View.VISIBLE);
            sureView.setOnClickListener(sureListener);
        }
    }

    /**
     * The text is applied even when the listener is null, but the button is made visible and
     * clickable only when a listener is given.
     */
    public void setCancelButton(int textId , View.OnClickListener cancelListener) {
        cancelView.setText(textId);
        if (cancelListener != null) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(cancelListener);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelListener != null) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(cancelListener);
        }
    }

    public void showIfAvailable() {
        // Content is applied on every call, so a change made with setContent after a show appears
        // on the next call.
        if (StringUtil2.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                show();
            }
        }
    }

    public void dismissIfAvailable() {
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dismiss();
            }
        }
    }
}
