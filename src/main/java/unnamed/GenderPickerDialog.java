/*
 * Shows a full-width gender chooser with man, woman and cancel options. Every click on an option
 * or on the root layout first dismisses the dialog. Only the man and woman options then report the
 * tapped view's displayed text to the registered listener. The show and dismiss helpers act only
 * when the context is an Activity that is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

public class GenderPickerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String title;
    private TextView manView;
    private TextView womanView;
    private TextView cancelView;
    private OnGenderSelectListener listener;

    public GenderPickerDialog(Context context, String title) {
        super(context, R.style.screen_dialog_style);
        this.title = title;
        this.context = context;
        initViews();
    }

    /**
     * This constructor applies the given theme and leaves the title unset.
     */
    public GenderPickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layer_choose_gener_dialog);
        setupWindow();
        manView = (TextView) findViewById(R.id.tv_man);
        womanView = (TextView) findViewById(R.id.tv_woman);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.layer_choose_gener);
        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Registering the root layout makes a tap on it close the dialog without a selection.
        rootView.setOnClickListener(this);
    }

    private void setupWindow() {
        Window w = getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the content reach both screen
        // edges.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public void showIfAvailable() {
        // With a context that is not an Activity, the dialog is never shown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                show();
            }
        }
    }

    public void dismissIfAvailable() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dismiss();
            }
        }
    }

    public void setOnGenderSelectListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs while the dialog is already closing, and
        // cancel and root clicks stop after this call.
        dismissIfAvailable();
        if (v == manView) {
            if (listener != null) {
                // The value passed is the option's visible label text.
                listener.onGenderSelected(manView.getText().toString());
            }
        } else if (v == womanView) {
            if (listener != null) {
                listener.onGenderSelected(womanView.getText().toString());
            }
        }
    }

    public interface OnGenderSelectListener {
        /**
         * Called at most once per click, and only for the man or woman option.
         */
        void onGenderSelected(String gender);
    }
}
