/*
 * Posts the edited profile fields of a user to the update endpoint behind a progress dialog. On
 * success it calls SaveCallback.onSaved, copies the saved fields into the session's current user
 * and persists the session; failures show a fixed toast. The dialog is dismissed on every outcome
 * unless the activity is finishing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public class UserInfoSaver {

    public void saveUserInfo(final BaseActivity activity, final DuiPaiUserInfo userInfo, final SaveCallback callback){
        // A finishing activity gets no dialog and no request.
        if(activity.isFinishing()){
            return;
        }

        final ProgressDialog progress = ProgressDialogUtil.showProgress(activity, "正在保存用户信息...");
        new ApiTask(){
            @Override
            protected void onSuccess(Object result) {
                handleResult((ResultInfoContent) result);
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().updateUserInfoUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                // Empty fields are sent as empty strings rather than left out, so the server
                // receives every key; nickName is passed unchanged.
                params.put("avatar", StringUtil2.isEmpty(userInfo.picAddress) ? "" : userInfo.picAddress);
                params.put("nickName", userInfo.nickName);
                params.put("city", StringUtil2.isEmpty(userInfo.city) ? "" : userInfo.city);
                params.put("birthday", StringUtil2.isEmpty(String.valueOf(userInfo.birthday)) ? "" : String.valueOf(userInfo.birthday));
                params.put("description", StringUtil2.isEmpty(userInfo.description) ? "" : userInfo.description);
                params.put("constellation", StringUtil2.isEmpty(userInfo.constellation) ? "" : userInfo.constellation);
                params.put("gender", StringUtil2.isEmpty(userInfo.gender) ? "" : userInfo.gender);
                return params;
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                if (!activity.isFinishing()) {
                    progress.dismiss();
                }
                ToastUtil.showToast("保存失败");
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
                if (!activity.isFinishing()) {
                    progress.dismiss();
                }
                ToastUtil.showToast("保存失败");
            }

            protected void handleResult(ResultInfoContent info) {
                if (!activity.isFinishing()) {
                    progress.dismiss();
                }
                // A null result only dismisses the dialog; there is no toast and no callback.
                if (info == null) {
                    return;
                }

                if (info.success) {
                    if(callback != null){
                        callback.onSaved(userInfo);

                        // Copies the seven saved fields onto the session user, then
                        // saveOrUpdateUserInfo persists it; this runs after onSaved and sits
                        // inside the callback check.
                        DuiPaiUserInfo duipaiInfo = Session.getInstance().getCurDpUserInfo();
                        duipaiInfo.birthday = userInfo.birthday;
                        duipaiInfo.gender = userInfo.gender;
                        duipaiInfo.constellation = userInfo.constellation;
                        duipaiInfo.city = userInfo.city;
                        duipaiInfo.picAddress = userInfo.picAddress;
                        duipaiInfo.nickName = userInfo.nickName;
                        duipaiInfo.description = userInfo.description;
                        Session.getInstance().saveOrUpdateUserInfo();
                    }
                }
                // The server msg is shown whenever present, whether or not the save succeeded.
                if (StringUtil2.isNotEmpty(info.msg)) {
                    ToastUtil.showToast(info.msg);
                }
            }
        }.start(1, ResultInfoContent.class);
    }

    public interface SaveCallback{
        void onSaved(DuiPaiUserInfo userInfo);
    }
}
