/*
 * Sends an accept or refuse decision for a tag to the handle-tag endpoint while a progress dialog
 * shows, then reports the outcome by toast and, on success, through ReplyCallback. The decision
 * string drives the dialog text, the post parameter and every message: ACCEPT picks the accept
 * wording and any other value picks the refuse wording.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belvilor.android.demo.content.ResultInfoContent;

/**
 * 采纳,拒绝
 */
public class ReplyHelper {
    public static final String ACCEPT = "accept"; //采纳
    public static final String REFUSE = "refuse"; //拒绝

    public void submitReply(final Activity activity, final String result, final String createUid, final String wid, final String tagName, final String remark, final ReplyCallback listener) {

        final ProgressDialog progress = ProgressDialogUtil.showProgress(activity, ACCEPT.equals(result) ? "正在采纳..." : "正在拒绝...");
        new ApiTask() {
            @Override
            protected void onSuccess(Object result) {
                // Inside onSuccess the parameter named result hides the outer decision string;
                // everywhere else in the task result means the decision.
                handleResult((ResultInfoContent) result);
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().handleTagUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("createUid", createUid);
                params.put("wid", wid);
                params.put("tagName", tagName);
                // The decision string is sent unchanged, e.g. "accept" for ACCEPT.
                params.put("result", result);
                return params;
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // Auth and network failures pass an empty message so handleError falls back to the
                // default wording.
                handleError("");
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
                handleError("");
            }

            protected void handleResult(ResultInfoContent rc) {
                if (rc != null && rc.success) {
                    if (progress != null && !activity.isFinishing()) {
                        progress.dismiss();
                    }

                    if (listener != null) {
                        // The callback receives the decision string, e.g. "refuse" after a
                        // successful refusal.
                        listener.onResult(result);
                    }

                    String toast = ACCEPT.equals(result) ? "采纳成功!" : "拒绝成功!";
                    ToastUtil.showToast(activity, toast, Toast.LENGTH_SHORT);
                } else {
                    // A failed result uses the server msg when it has one; otherwise handleError
                    // picks the default wording.
                    handleError(rc != null && !StringUtil2.isEmpty(rc.msg) ? rc.msg : "");
                }
            }

            private void handleError(String errorMsg) {
                // The dialog is dismissed first on every path, except while the activity is
                // finishing.
                if (progress != null && !activity.isFinishing()) {
                    progress.dismiss();
                }

                if (StringUtil2.isEmpty(errorMsg)) {
                    errorMsg = ACCEPT.equals(result) ? "采纳失败,稍候再试" : "拒绝失败,稍候再试";
                }
                ToastUtil.showToast(activity, errorMsg, Toast.LENGTH_SHORT);
            }

        }.start(1, ResultInfoContent.class);
    }

    public interface ReplyCallback {
        void onResult(String result);
    }
}
