/*
 * Fetches the single-player config for one difficulty and caches it as JSON in preferences under a
 * key ending with that difficulty, so each level keeps its own copy. Errors and auth failures are
 * ignored, which leaves any earlier cached copy in place.
 */
package com.belvilor.android.demo.game.Task;

import com.belvilor.android.demo.game.content.GameConfigContent;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.JsonParser;
import unnamed.PrefsUtil;
import unnamed.RequestParams;
import unnamed.UrlConfig;

public class GetSingleTask extends ApiTask<GameConfigContent> {
    /**
     * This value is used both as the request parameter and as the suffix of the cache key.
     */
    private  final int mDifficulty;

    public GetSingleTask(int difficulty) {
        mDifficulty = difficulty;
    }

    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        params.add("difficulty",mDifficulty);
        String  url = UrlConfig.getInstance().buildUrl
                (params.getParams(), UrlConfig.getInstance().ppmSingleConfigUrl);
        return url;
    }

    @Override
    protected void onSuccess(GameConfigContent gameMoleConfigContent) {
        //缓存
        if (gameMoleConfigContent != null) {
            // For example, difficulty 3 is stored under paopao_single_config3.
            PrefsUtil.putString("paopao_single_config"+mDifficulty, JsonParser.toJson(gameMoleConfigContent));
        }
    }

    @Override
    protected void onError(int httpCode, ApiError error) {

    }

    @Override
    protected void onAuthFailure(int httpCode) {

    }
}
