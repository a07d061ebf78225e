/*
 * Fetches play info for one video id and reports it through VideoCallback. A successful result
 * with a video goes to onLoaded. A result flagged unsuccessful shows the server message, or a
 * fixed offline notice when that is empty, clears the proxy cache for that id and calls
 * onUnavailable.
 */
package unnamed;

import android.text.TextUtils;

import com.belvilor.android.demo.content.VideoContent;

/**
 * 网络视频信息拉取
 */
public class VideoInfoFetcher {

    public void fetchVideo(final String wid, final VideoCallback callback) {
        new ApiTask() {
            @Override
            protected void onSuccess(Object result) {
                handleResult((VideoContent) result);
            }

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("wid", wid);
                return UrlConfig.getInstance().buildUrl(params.getParams(),
                        UrlConfig.getInstance().videoPlayInfoUrl);
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                // Network and auth failures only show a toast; the callback gets neither method.
                ToastUtil.showToast("视频信息加载出错!");
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
                ToastUtil.showToast("视频信息加载出错!");
            }

            protected void handleResult(VideoContent sc) {
                // A null result, or success without a video, matches neither branch: no toast and
                // no callback.
                if (sc != null && sc.success && sc.video != null) {
                    if (callback != null) {
                        callback.onLoaded(sc);
                    }
                } else if (sc != null && !sc.success) {
                    ToastUtil.showToast(TextUtils.isEmpty(sc.msg) ? "视频已下线" : sc.msg);
                    // The cache is cleared even when callback is null.
                    ProxyCacheManager.getInstance().clearCache(wid);
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                }
            }
        }.start(VideoContent.class);
    }

    public interface VideoCallback {
        void onUnavailable();

        void onLoaded(VideoContent videoContent);
    }
}
