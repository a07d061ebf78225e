/*
 * Registers an uploaded picture, and then a video tied to it, with the server through one-shot API
 * requests whose fields go into the URL query. uploadPic sends the picture URL and its size, and
 * passes the wid issued by the server to the listener. uploadVideo takes such a wid plus file,
 * score and display details, and adds the selected game from GameController when one is set. Both
 * methods report through the same OnCreateListener, where an error, an auth failure or an
 * unsuccessful reply each become createFail.
 */
package com.belvilor.android.demo.game.Task;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.game.tool.GameController;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.RequestParams;
import unnamed.StringUtil2;
import unnamed.UrlConfig;

public class CreatOtherImgTask {
    public void uploadPic(final String picUrl, final int width, final int height, final OnCreateListener listener) {
        // An empty picUrl returns before any request is made, so the listener gets neither
        // callback.
        if (StringUtil2.isEmpty(picUrl)) {
            return;
        }
        // ApiTask builds the request from generalUrl and then calls exactly one of onSuccess,
        // onError or onAuthFailure; the final parameters are captured by this anonymous subclass.
        new ApiTask<ResultInfoContent>() {
            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("imgUrl", picUrl);
                params.add("width", String.valueOf(width));
                params.add("height", String.valueOf(height));
                // The fixed type value "2" is sent with every picture registration.
                params.add("type", "2");
                String url = UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().uploadImgInfoUrl);
                return url;
            }

            @Override
            protected void onSuccess(ResultInfoContent resultInfoContent) {
                if (resultInfoContent != null) {
                    // A success flag alone is not enough here: without a non-empty wid the caller
                    // gets createFail.
                    if (resultInfoContent.success && StringUtil2.isNotEmpty(resultInfoContent.wid)) {
                        if (listener != null) {
                            listener.createSuccess(resultInfoContent.wid);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.createFail();
                }
            }

            @Override
            protected void onError(int httpCode, ApiError error) {
                if (listener != null) {
                    listener.createFail();
                }
            }

            @Override
            protected void onAuthFailure(int httpCode) {
                if (listener != null) {
                    listener.createFail();
                }
            }
        }.start(1, ResultInfoContent.class);

    }

    /**
     * createSuccess receives the wid from the reply; createFail carries no detail about the cause.
     */
    public interface OnCreateListener {
        void createSuccess(String wid);

        void createFail();
    }

    public void uploadVideo(final String wid, final String picUrl, final long fileSize, final int width, final int height, final boolean display, final int score, final OnCreateListener listener) {
        // An empty wid returns silently with no callback.
        if (StringUtil2.isEmpty(wid)) {
            return;
        }
        new ApiTask<ResultInfoContent>() {

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("wid", wid);
                params.add("imgUrl", picUrl);
                // duration is always sent as "0".
                params.add("duration", "0");
                params.add("fileSize", String.valueOf(fileSize));
                params.add("width", String.valueOf(width));
                params.add("height", String.valueOf(height));
                params.add("score", String.valueOf(score));
                // The boolean is encoded as "1" or "0"; for example, true gives display=1.
                params.add("display", display ? "1" : "0");
                SelectGame game = GameController.getInstance().getSelectGame();
                // With no selected game, gid, mode and difficulty are left out of the URL entirely
                // rather than sent empty.
                if (game != null) {
                    params.add("gid", String.valueOf(game.gid));
                    params.add("mode", String.valueOf(game.selectMode));
                    params.add("difficulty", String.valueOf(game.difficult));
                }
                String url = UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().uploadVideoInfoUrl);
                return url;
            }

            @Override
            protected void onSuccess(ResultInfoContent resultInfoContent) {
                if (resultInfoContent != null) {
                    // Unlike uploadPic, the success flag alone triggers createSuccess, so the wid
                    // handed on may be null or empty.
                    if (resultInfoContent.success) {
                        if (listener != null) {
                            listener.createSuccess(resultInfoContent.wid);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.createFail();
                }
            }

            @Override
            protected void onError(int httpCode, ApiError error) {
                if (listener != null) {
                    listener.createFail();
                }
            }

            @Override
            protected void onAuthFailure(int httpCode) {
                if (listener != null) {
                    listener.createFail();
                }
            }
        }.start(1, ResultInfoContent.class);

    }
}
