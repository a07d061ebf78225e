/*
 * Asks the server for a game room for the selected game. The URL is fixed, while the user id, game
 * id and mode go into a POST body built on the common parameters. The reply is passed to
 * OnRoomInfoListener as success only when it carries a non-empty wsUri; every other outcome,
 * including HTTP errors and auth failures, calls getRoomInfoFail.
 */
package com.belvilor.android.demo.game.Task;

import android.support.v4.util.ArrayMap;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.game.content.GameRoomContent;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.framework.session.Session;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.StringUtil2;
import unnamed.UrlConfig;

public class GetRoomInfoTask extends ApiTask<GameRoomContent> {
    private SelectGame mSelectGame;
    private OnRoomInfoListener mListener;

    /**
     * The game must not be null by the time the request is built, because getPostParams reads its
     * gid and selectMode.
     */
    public GetRoomInfoTask(SelectGame game, OnRoomInfoListener listener) {
        mSelectGame = game;
        mListener = listener;
    }

    public void start() {
        start(1, GameRoomContent.class);

    }

    @Override
    protected String generalUrl() {
        String url = UrlConfig.getInstance().reqGameServerUrl;
        return url;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> postParams = CommonParams.createCommonParams();
        // Expects Session to hold a current user when the body is built.
        postParams.put("uid", Session.getInstance().getCurDpUserInfo().uid);
        postParams.put("gid", String.valueOf(mSelectGame.gid));
        postParams.put("mode", String.valueOf(mSelectGame.selectMode));
        return postParams;
    }

    @Override
    protected void onSuccess(GameRoomContent resultInfoContent) {
        // A missing gameServerInfo or an empty wsUri counts as failure, so getRoomInfoSuccess can
        // rely on wsUri being present.
        if (resultInfoContent == null || resultInfoContent.gameServerInfo == null ||
                !StringUtil2.isNotEmpty(resultInfoContent.gameServerInfo.wsUri)) {
            if (mListener != null) {
                mListener.getRoomInfoFail();
            }
        } else {
            if (mListener != null) {
                mListener.getRoomInfoSuccess(resultInfoContent.gameServerInfo);
            }
        }
    }

    @Override
    protected void onError(int httpCode, ApiError error) {
        if (mListener != null) {
            mListener.getRoomInfoFail();
        }
    }

    @Override
    protected void onAuthFailure(int httpCode) {
        if (mListener != null) {
            mListener.getRoomInfoFail();
        }
    }

    public interface OnRoomInfoListener {
        void getRoomInfoSuccess(GameRoomInfo gameRoomInfo);

        void getRoomInfoFail();
    }
}
