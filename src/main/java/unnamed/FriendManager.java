package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

/**
 * Friend actions on another user: apply, agree, refuse, delete, block and unblock. Each posts to
 * its endpoint and calls back when the server answers success; deleting or blocking also tells
 * open screens through the "delete_friend" broadcast.
 */
public class FriendManager {

	public interface ActionCallback {
		void onDone();
	}

	private final Context context;

	public FriendManager(Context context) {
		this.context = context;
	}

	public void applyFriend(DuiPaiUserInfo user, String refer, ActionCallback callback) {
		post(UrlConfig.getInstance().friendApplyUrl, user, refer, "好友申请已发送", callback);
	}

	public void addFriend(DuiPaiUserInfo user, String refer, ActionCallback callback) {
		post(UrlConfig.getInstance().friendApplyPassUrl, user, refer, "已添加好友", callback);
	}

	public void refuseFriend(DuiPaiUserInfo user, String refer, ActionCallback callback) {
		post(UrlConfig.getInstance().friendApplyRefuseUrl, user, refer, "已拒绝", callback);
	}

	public void deleteFriend(DuiPaiUserInfo user, String refer, ActionCallback callback) {
		post(UrlConfig.getInstance().delFriendUrl, user, refer, "已删除好友", callback);
	}

	public void addBlacklist(DuiPaiUserInfo user, String refer, ActionCallback callback) {
		post(UrlConfig.getInstance().blackFriendUrl, user, refer, "已拉黑", callback);
	}

	public void removeBlacklist(DuiPaiUserInfo user, String refer, ActionCallback callback) {
		post(UrlConfig.getInstance().unBlackFriendUrl, user, refer, "已解除拉黑", callback);
	}

	private void post(final String url, final DuiPaiUserInfo user, final String refer, final String doneText,
			final ActionCallback callback) {
		new ApiTask<ResultInfoContent>() {
			@Override
			protected String generalUrl() {
				return url;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams.createCommonParams();
				params.put("fuid", user.uid);
				params.put("refer", refer);
				return params;
			}

			@Override
			protected void onSuccess(ResultInfoContent result) {
				if (result == null || !result.success) {
					ToastUtil.show(result != null && StringUtil2.isNotEmpty(result.msg) ? result.msg : "操作失败");
					return;
				}
				UrlConfig urls = UrlConfig.getInstance();
				if (url.equals(urls.blackFriendUrl) || url.equals(urls.delFriendUrl)) {
					Intent intent = new Intent("delete_friend");
					intent.putExtra("uid", user.uid);
					context.sendBroadcast(intent);
				}
				ToastUtil.show(doneText);
				if (callback != null) {
					callback.onDone();
				}
			}

			@Override
			protected void onError(int code, ApiError error) {
				ToastUtil.show("网络错误");
			}

			@Override
			protected void onAuthFailure(int code) {
				ToastUtil.show("请先登录");
			}
		}.start(ApiTask.POST, ResultInfoContent.class);
	}
}
