package unnamed;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.content.ResultInfoContent;

/**
 * Comment and favourite requests: publish a comment (optionally a reply to a user) on a video,
 * and add or remove a music from the user's favourites.
 */
public class CommentHelper {

    public interface PublishCallback {
        void onPublished(boolean isVideo);

        void onPublishFailed();
    }

    public interface FavoriteCallback {
        void onFavorited(boolean isFav);

        void onFavoriteFailed(boolean isFav);
    }

    public void publishComment(Context context, final String wid, final String text, final String replyUid,
            final PublishCallback callback) {
        new ApiTask<ResultInfoContent>() {
            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().sendCommentUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("wid", wid);
                params.put("content", text);
                params.put("replyUid", replyUid);
                return params;
            }

            @Override
            protected void onSuccess(ResultInfoContent result) {
                if (result != null && result.success) {
                    ToastUtil.show("评论成功");
                    callback.onPublished(true);
                } else {
                    ToastUtil.show(result != null && StringUtil2.isNotEmpty(result.msg) ? result.msg : "评论失败");
                    callback.onPublishFailed();
                }
            }

            @Override
            protected void onError(int code, ApiError error) {
                ToastUtil.show("评论失败");
                callback.onPublishFailed();
            }

            @Override
            protected void onAuthFailure(int code) {
                callback.onPublishFailed();
            }
        }.start(ApiTask.POST, ResultInfoContent.class);
    }

    public void toggleFavorite(final boolean fav, final String musicId, final FavoriteCallback callback) {
        new ApiTask<ResultInfoContent>() {
            @Override
            protected String generalUrl() {
                return fav ? UrlConfig.getInstance().addCollectMusicUrl : UrlConfig.getInstance().cancelCollectMusicUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("musicId", musicId);
                return params;
            }

            @Override
            protected void onSuccess(ResultInfoContent result) {
                if (result != null && result.success) {
                    callback.onFavorited(fav);
                } else {
                    callback.onFavoriteFailed(fav);
                }
            }

            @Override
            protected void onError(int code, ApiError error) {
                callback.onFavoriteFailed(fav);
            }

            @Override
            protected void onAuthFailure(int code) {
                callback.onFavoriteFailed(fav);
            }
        }.start(ApiTask.POST, ResultInfoContent.class);
    }
}
