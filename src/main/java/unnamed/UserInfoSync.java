/*
 * Refreshes the logged-in user's profile from the personal-info endpoint with justUserInfo=true.
 * It merges the returned tlsSig, nickName and picAddress into the session user before persisting
 * it. Nothing is requested when no user is logged in.
 */
package unnamed;

import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

public class UserInfoSync {

    public void refreshUserInfo(){
        if(!Session.getInstance().isLogined()){
            return;
        }

        new ResultCallback() {

            @Override
            protected void onSuccess(Object result) {
                handleResult((UserInfoContent) result);
            }

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("justUserInfo", "true");
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getPersonalInfoUrl);
            }

            protected void handleResult(UserInfoContent sc){
                // A null content, success=false or a missing user leaves the session untouched.
                if(sc != null && sc.success && sc.user != null){
                    DuiPaiUserInfo duipaiInfo = Session.getInstance().getCurDpUserInfo();
                    duipaiInfo.tlsSig = sc.user.tlsSig;
                    duipaiInfo.nickName = sc.user.nickName;
                    duipaiInfo.picAddress = sc.user.picAddress;

                    Session.getInstance().saveOrUpdateUserInfo();
                }
            }
        }.start(UserInfoContent.class);
    }
}
