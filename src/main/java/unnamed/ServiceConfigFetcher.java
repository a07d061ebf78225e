/*
 * Downloads the service configuration and stores the share URL and the compel-bind-mobile flag in
 * preferences. start sends nothing unless the session has current user info, and request failures
 * are ignored, leaving the earlier stored values in place.
 */
package unnamed;

import com.belvilor.android.demo.content.ServiceConfigContent;
import com.belvilor.android.framework.session.Session;

/**
 * 配置文件下载
 */
public class ServiceConfigFetcher extends ApiTask<Object> {

    @Override
    protected void onSuccess(Object result) {
        applyConfig((ServiceConfigContent)result);
    }

    @Override
    public void start(Class<?> clz) {
        if(Session.getInstance().getCurDpUserInfo() != null){
            super.start(clz);
        }
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().buildUrl(new RequestParams().getParams(),
                UrlConfig.getInstance().configGetUrl);
    }

    @Override
    protected void onAuthFailure(int errorCode) {

    }

    @Override
    protected void onError(int errorCode, ApiError error) {

    }

    protected void applyConfig(ServiceConfigContent sc) {
        // A null result writes nothing.
        if(sc != null){
            PrefsUtil.putString("flag_base_share_url", sc.share_url);
            PrefsUtil.putBoolean("flag_compel_bind_mobile", sc.compelBindMobile);
        }

    }
}
