/*
 * Lets the user pick one of two record modes, face or mtq, and reports the pick to a listener. A
 * click does not close the dialog; the caller decides when to dismiss. showIfActive and
 * dismissIfActive guard against a finishing Activity and against repeating a show or dismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.belvilor.android.demo.R;

public class RecordModelDialog extends Dialog implements View.OnClickListener {

    private LinearLayout faceOption;
    private LinearLayout mtqOption;
    private Activity activity;
    private OnRecordModelListener listener;

    public RecordModelDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        initViews(context);
    }

    public RecordModelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        activity = (Activity)context;
        setContentView(R.layout.include_choose_record_model_view);
        faceOption = (LinearLayout)findViewById(R.id.lv_record_face);
        mtqOption = (LinearLayout)findViewById(R.id.lv_record_mtq);
        faceOption.setOnClickListener(this);
        mtqOption.setOnClickListener(this);
    }

    public void showIfActive() {
        if(activity != null) {
            // The isShowing check makes repeated calls harmless: a call while the dialog is
            // already visible does nothing.
            if(!activity.isFinishing() && !isShowing()) {
                show();
            }
        }
    }

    public void dismissIfActive() {
        if(activity != null) {
            if(!activity.isFinishing() && isShowing()) {
                dismiss();
            }
        }
    }

    public void setListener(OnRecordModelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored and the dialog stays as it is.
        if(listener != null) {
            if(v == faceOption) {
                listener.onFaceSelected();
            } else if(v == mtqOption) {
                listener.onMtqSelected();
            }
        }
    }

    public static interface OnRecordModelListener {
        void onFaceSelected();
        void onMtqSelected();
    }
}
