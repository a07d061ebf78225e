/*
 * Deletes either an IM message or a join notice on the server. It shows a progress dialog, posts
 * the id under a key chosen by type, and on a successful ResultInfoContent calls
 * DeleteCallback.onDone. Every outcome dismisses the dialog unless the activity is finishing;
 * failures show the server message if there is one, else a fixed retry message.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.content.ResultInfoContent;

/**
 * 删除聊天工具类
 */
public class ChatDeleter {
    public static final int TYPE_IM = 1;  //IM消息类型
    public static final int TYPE_TEL = 2; //加入提醒消息

    public void deleteMessage(final Activity activity, final int type, final String id, final DeleteCallback callback) {

        // An empty id returns before any dialog is shown, so the callback is never called.
        if(StringUtil2.isEmpty(id)) {
            return;
        }

        final ProgressDialog progress = ProgressDialogUtil.showProgress(activity, "正在删除...");

        new ApiTask() {
            @Override
            protected void onSuccess(Object result) {
                handleResult((ResultInfoContent) result);
            }

            @Override
            protected String generalUrl() {
                // Any type other than TYPE_IM, not only TYPE_TEL, goes to the join-notify URL;
                // getPostParams chooses between imId and telUid the same way.
                return TYPE_IM == type ? UrlConfig.getInstance().delInteractMessageUrl : UrlConfig.getInstance().delTelBookJoinNotifyUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                if (TYPE_IM == type) {
                    params.put("imId", id);
                } else {
                    params.put("telUid", id);
                }
                return params;
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                dismissDialog();
                ToastUtil.showToast("删除失败,请重试!");
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
                dismissDialog();
                ToastUtil.showToast("删除失败,请重试!");
            }

            protected void handleResult(ResultInfoContent info) {
                dismissDialog();
                // A null result or success=false counts as failure, and the callback is skipped.
                if (info == null || !info.success) {
                    ToastUtil.showToast(info == null || StringUtil2.isEmpty(info.msg) ? "删除失败,请重试!" : info.msg);
                    return;
                }

                if (callback != null) {
                    callback.onDone();
                }
            }

            private void dismissDialog() {
                // Dismissal is skipped while the activity is finishing.
                if (!activity.isFinishing()) {
                    progress.dismiss();
                }
            }
        }.start(1, ResultInfoContent.class);
    }

    public interface DeleteCallback {
        void onDone();
    }
}
