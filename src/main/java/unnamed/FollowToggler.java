/*
 * Follows or unfollows a user. toggle first reports a stats event, then starts an ApiTask whose
 * URL depends on type and whose post parameters add the target uid to the common params. On
 * success it sets the user's isFocus flag, broadcasts the change with the user attached, sets a
 * preference flag, shows a toast and calls the optional listener. On failure it shows the server's
 * message or a default one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

/**
 * 关注切换处理
 */
public class FollowToggler {

    /**
     * Type codes for toggle. Any other value still gets the unfollow stats event and an isFocus of
     * false on success, but generalUrl returns an empty URL for it.
     */
    public static final int TYPE_FOLLOW = 0;// 关注
    public static final int TYPE_UNFOLLOW = 1;//取消关注

    /**
     * userInfo must not be null, because its uid is read at once for the stats report. refer is
     * used only in the report fields.
     */
    public void toggle(final Context context,final int type, String refer, final DuiPaiUserInfo userInfo, final FollowListener listener){
        if(type == TYPE_FOLLOW){
            StatsReporter.getInstance().report("lp",new String[]{
                    "refer"+":"+refer,"anchor"+":"+userInfo.uid
            });
        }else {
            //取关
            StatsReporter.getInstance().report("ulp",new String[]{
                    "refer"+":"+refer,"anchor"+":"+userInfo.uid
            });
        }

        new ApiTask() {

            @Override
            protected void onSuccess(Object result) {
                handleResult((UserInfoContent)result);
            }

            @Override
            protected String generalUrl() {
                if(type == TYPE_FOLLOW) {
                    return UrlConfig.getInstance().followUrl;
                }else if(type == TYPE_UNFOLLOW){
                    return UrlConfig.getInstance().unfollowUrl;
                }
                return "";
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("fuid",userInfo.uid);
                return params;
            }

            // Auth failures and request errors are ignored, so neither one shows a toast or calls
            // the listener.
            @Override
            protected void onAuthFailure(int reqType) {}

            @Override
            protected void onError(int reqType, ApiError e) {}

            protected void handleResult(UserInfoContent uic) {
                // A null result counts as a failure, the same as a result whose success is false.
                if(uic != null && uic.success){
                    if(type == TYPE_FOLLOW){
                        userInfo.isFocus = true;
                    }else {
                        userInfo.isFocus = false;
                    }
                    Intent intent = new Intent("action_follow_change");
                    intent.putExtra("extra_user",userInfo);
                    context.sendBroadcast(intent);
                    PrefsUtil.putBoolean("focus_changed",true);

                    ToastUtil.show(type == TYPE_FOLLOW ? "关注成功":"取消关注成功");
                    if(listener != null){
                        listener.onFollowChanged(userInfo);
                    }


                }else{
                    String msg = type == TYPE_FOLLOW ? "关注失败" : "取消关注失败";
                    // The server's message replaces the default text only when the result exists
                    // and its msg is non-empty.
                    if (null != uic && !StringUtil2.isEmpty(uic.msg)) {
                        msg = uic.msg;
                    }
                    ToastUtil.show(msg);
                }
            }
        }.start(1, UserInfoContent.class);
    }

    public interface FollowListener {
        void onFollowChanged(DuiPaiUserInfo userInfo);
    }
}
