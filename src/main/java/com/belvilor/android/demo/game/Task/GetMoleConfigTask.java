/*
 * Fetches a configuration object from a URL built with no added parameters and caches it as JSON
 * under the preference key dds_single_config. Failures only log or are ignored, so the previously
 * cached value stays in place.
 */
package com.belvilor.android.demo.game.Task;

import com.belvilor.android.demo.game.content.GameMoleConfigContent;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.PrefsUtil;
import unnamed.RequestParams;
import unnamed.UrlConfig;

public class GetMoleConfigTask extends ApiTask<GameMoleConfigContent> {

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().buildUrl
                (new RequestParams().getParams(), UrlConfig.getInstance().ddsSingleConfigUrl);
    }

    @Override
    protected void onSuccess(GameMoleConfigContent gameMoleConfigContent) {
        //缓存
        if (gameMoleConfigContent != null) {
            // A null reply leaves the stored value untouched.
            PrefsUtil.putString("dds_single_config", JsonParser.toJson(gameMoleConfigContent));
        }
    }

    @Override
    protected void onError(int httpCode, ApiError error) {
        // Only the HTTP code is logged; no caller is notified.
        LogUtil.log("janedoe" + httpCode);
    }

    @Override
    protected void onAuthFailure(int httpCode) {
    }
}
