/*
 * Shows a bottom sheet of report reasons for a user or a video. Tapping a reason takes its trimmed
 * label, posts it with the type and wid to the report URL and closes the sheet at once without
 * waiting for the reply. The reply later shows a success or failure toast. The context must be an
 * Activity, because the show and dismiss helpers cast it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ResultInfoContent;

public class ReportDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for the type constructor argument, which is sent as the "type" post parameter.
     */
    public static final String TYPE_USER = "lianshenUser";
    public static final String TYPE_VIDEO = "lianshenVideo";
    private Context context;

    private TextView illegalView;
    private TextView pornView;
    private TextView abuseView;
    private TextView adView;
    private TextView politicalView;

    /**
     * type and wid are fixed at construction and sent with every report, while reason holds the
     * last tapped label and is cleared after each submit and dismiss.
     */
    private String type;
    private String wid;
    private String extra;
    private String reason;

    public ReportDialog(@NonNull Context context, String type, String extra, String wid) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.extra = extra;
        this.wid = wid;
        this.type = type;
        initViews();
    }

    public ReportDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ReportDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initViews() {
        setContentView(R.layout.layer_report_view);
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        // Bottom gravity with full width and wrap-content height docks the sheet along the bottom
        // edge of the screen.
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        illegalView = (TextView) findViewById(R.id.tv_illegal);
        pornView = (TextView) findViewById(R.id.tv_porn);
        abuseView = (TextView) findViewById(R.id.tv_abuse);
        adView = (TextView) findViewById(R.id.tv_advertising);
        politicalView = (TextView) findViewById(R.id.tv_political);
        illegalView.setOnClickListener(this);
        pornView.setOnClickListener(this);
        abuseView.setOnClickListener(this);
        adView.setOnClickListener(this);
        politicalView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five reason views are wired to this listener, so one of these branches matches
        // each click.
        if (v == illegalView) {
            reason = illegalView.getText().toString().trim();
        } else if (v == pornView) {
            reason = pornView.getText().toString().trim();
        } else if (v == abuseView) {
            reason = abuseView.getText().toString().trim();
        } else if (v == adView) {
            reason = adView.getText().toString().trim();
        } else if (v == politicalView) {
            reason = politicalView.getText().toString().trim();
        }
        // An empty label sends nothing and leaves the sheet open.
        if (StringUtil2.isNotEmpty(reason)) {
            // The request runs asynchronously, and reason is reset and the sheet dismissed right
            // after it starts.
            submitReport(type, wid, reason);
            reason = "";
            dismissIfAvailable();
        }
    }

    private void highlightSelected(View view) {
        illegalView.setTextColor(view == illegalView ? Color.parseColor("#FF32AC") : context.getResources().getColor(R.color.white));
        pornView.setTextColor(view == pornView ? Color.parseColor("#FF32AC") : context.getResources().getColor(R.color.white));
        abuseView.setTextColor(view == abuseView ? Color.parseColor("#FF32AC") : context.getResources().getColor(R.color.white));
        adView.setTextColor(view == adView ? Color.parseColor("#FF32AC") : context.getResources().getColor(R.color.white));
        politicalView.setTextColor(view == politicalView ? Color.parseColor("#FF32AC") : context.getResources().getColor(R.color.white));
    }

    /**
     * 展示dialog
     */
    public void showIfAvailable() {
        // Throws ClassCastException if the context is not an Activity.
        if (context != null && !((Activity) context).isFinishing()) {
            show();
        }
    }

    private void dismissIfAvailable() {
        if (context != null && !((Activity) context).isFinishing()) {
            reason = "";
            // The isShowing guard means that calls from both onClick and the request callbacks
            // dismiss only once.
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * 提交举报内容
     */
    private void submitReport(final String type, final String wid, final String reason) {
        // The success and error callbacks run after onClick has already dismissed the sheet, so
        // their dismissIfAvailable calls only clear reason.
        new ApiTask() {
            @Override
            protected void onSuccess(Object object) {
                ResultInfoContent content = (ResultInfoContent) object;
                showResult(content);
            }

            @Override
            protected String generalUrl() {
                // The report is posted to this URL with the parameters built in getPostParams.
                return UrlConfig.getInstance().videoReportUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("reason", reason);
                params.put("type", type);
                params.put("wid", wid);
                CommonParams.fillCommonParams(params);
                return params;
            }

            @Override
            protected void onAuthFailure(int code) {
                dismissIfAvailable();
                // Auth failures and other errors show the same failure toast as a negative result.
                ToastUtil.show("举报失败!");
            }

            @Override
            protected void onError(int code, ApiError error) {
                dismissIfAvailable();
                ToastUtil.show("举报失败!");
            }

            protected void showResult(ResultInfoContent content) {
                // A null result and a result whose success flag is false both count as failure.
                if (content != null && content.success) {
                    ToastUtil.show("举报成功,感谢你伸张正义!");
                } else {
                    ToastUtil.show("举报失败!");
                }
                dismissIfAvailable();
            }
        }.start(1, ResultInfoContent.class);
    }
}
