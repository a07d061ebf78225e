/*
 * Holds the app's server hosts and endpoint URLs in one lazily created shared instance, plus
 * helpers that turn parameter lists into a query string or a flat JSON object. Construction runs
 * in declaration order. Host fields get their defaults, apiHost may be replaced from preferences,
 * and the instance block may point every host at one URL from the host setting. Only then are the
 * endpoint fields built, so they see any override. Endpoint strings are captured once, so a later
 * preference change reaches them only through a new instance.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlConfig {

	/**
	 * Created on the first getInstance call; being public and non-final, it can also be assigned
	 * directly.
	 */
	public static UrlConfig instance;

	public String defaultApiHost = "https://203.0.113.1/";
	
	public String feedbackApiHost = "https://203.0.113.2/";

	public String opApiHost = "https://203.0.113.2/";

	public String imgApiHost = "https://203.0.113.3/";

	public String staticApiHost = "https://203.0.113.3/";

	public String statApiHost = "https://203.0.113.4/";

	public String picStatApiHost = "https://203.0.113.5/";

	public String appUpdateApiHost = "https://203.0.113.2/";

	public String mApiHost = "https://203.0.113.6/";

	/**
	 * Read from the url_waqu_api preference when the object is built, with defaultApiHost as
	 * fallback. It has to follow defaultApiHost because fields initialise in order.
	 */
	public String apiHost = PrefsUtil.getString("url_waqu_api", defaultApiHost);

	public String offlineHost = "https://203.0.113.7/";

	public String fallbackHost = "https://203.0.113.8/";

	// the host setting: a URL there points every host at it (see hostSetting)
	{
		// The block runs after all host fields above and before the endpoint fields below, so an
		// override here is what the endpoint strings are built from. apiHost is replaced even when
		// its preference was set, and hostSetting is read afresh on each use.
		if (hostSetting().startsWith("http")) {
			defaultApiHost = feedbackApiHost = opApiHost = imgApiHost = staticApiHost = statApiHost = picStatApiHost
					= appUpdateApiHost = mApiHost = apiHost = offlineHost = fallbackHost = hostSetting();
		}
	}

	/** Pref app_common_host (DebugHostChangeView); unset, the system property app.host, else "offline". */
	public static String hostSetting() {
		return PrefsUtil.getString("app_common_host", System.getProperty("app.host", "offline"));
	}

	public static UrlConfig getInstance() {
		// Builds the instance on first use; later calls return that same object until instance is
		// reassigned.
		if (instance == null) {
			instance = new UrlConfig();
		}
		return instance;
	}

	/**
	 * Release builds always use apiHost. Otherwise the host setting decides: "offline" gives
	 * offlineHost, "online" gives apiHost, and a value starting with "http" is used as the host
	 * itself. Anything else, e.g. "staging", falls back to fallbackHost.
	 */
	public String getBaseHost() {
		String aHost;
		if (AppConfig.IS_RELEASE) {
			aHost = apiHost;
		} else {
			if ("offline".equals(hostSetting())) {
				aHost = offlineHost;
			} else if ("online".equals(hostSetting())) {
				aHost = apiHost;
			} else {
				aHost = hostSetting().startsWith("http") ? hostSetting() : fallbackHost;
			}
		}
		return aHost;
	}
	
	/**
	 * Each getter re-reads its preference on every call. With no stored value it returns the host
	 * field, which may already hold the host-setting override.
	 */
	public String getFeedbackApiUrl() {
		return PrefsUtil.getString("url_feedback_api", feedbackApiHost);
	}

	public String getOpApiUrl() {
		return PrefsUtil.getString("url_op_api", opApiHost);
	}

	public String getStaticApiUrl() {
		return PrefsUtil.getString("url_static_api", staticApiHost);
	}

	public String getPicStatApiUrl() {
		return PrefsUtil.getString("url_picstat_api", picStatApiHost);
	}

	public String getStatApiUrl() {
		return PrefsUtil.getString("url_stat_api", statApiHost);
	}

	public String getImgApiUrl() {
		return PrefsUtil.getString("url_img_api", imgApiHost);
	}

	public String getMApiUrl() {
		return PrefsUtil.getString("url_m_api", mApiHost);
	}

	public String getAppUpdateApiUrl() {
		return PrefsUtil.getString("url_app_update_api", appUpdateApiHost);
	}

	/** Whether the page is on one of the app's own hosts, the only pages the web views' JS bridge serves. */
	public boolean isAppUrl(String url) {
		if (url != null) {
			// Plain prefix match against four hosts, with the base host re-evaluated on each call.
			// A null url, or one matching none, returns false; with base host H, H + "lian/x.html"
			// matches.
			for (String host : new String[]{getBaseHost(), getStaticApiUrl(), getMApiUrl(), getOpApiUrl()}) {
				if (url.startsWith(host)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 服务器接口地址
	 */
	public String feedbackSendUrl = getFeedbackApiUrl() + "send.json";
	public String feedbackLmUrl = getFeedbackApiUrl() + "lm.json";
	public String userMsgUrl = getFeedbackApiUrl() + "user_msg.json";
	public String fetchNewCountUrl = getFeedbackApiUrl() + "fetch_new_count.json";
	public String videoReportUrl = getFeedbackApiUrl() + "video/report";
	public String appUpdateUrl = getAppUpdateApiUrl() + "m/and";
	public String agreementUrl = getStaticApiUrl() + "agreement/lianshen.html";
	public String faceHtmlUrl = getStaticApiUrl() + "lianshen/face.html";

	/**
	 * These call getBaseHost once at construction, so in a non-release build they follow the host
	 * setting in force when the instance is built.
	 */
	public String gameConfigUrl = getBaseHost() + "lian/game/gameConfig.json";
	public String ppmSingleConfigUrl = getBaseHost() + "lian/ppm/getSingleConfig.json";
	public String ddsSingleConfigUrl = getBaseHost() + "lian/dds/getSingleConfig.json";
	public String videoPlayInfoUrl = getBaseHost() + "lian/video/playInfo.json";
	public String configGetUrl = getBaseHost() + "lian/config/get.json";
	public String uploadPushInfoUrl = getBaseHost() + "lian/user/uploadPushInfo.json";
	public String loopUnreadCntsUrl = getBaseHost() + "lian/user/loopUnreadCnts.json";
	public String listGameInfoUrl = getBaseHost() + "lian/game/listGameInfo.json";
	public String getResourcesUrl = getBaseHost() + "lian/game/getResources.json";
	public String reportSingleModeScoreUrl = getBaseHost() + "lian/game/reportSingleModeScore.json";
	public String reqGameServerUrl = getBaseHost() + "lian/game/reqGameServer.json";
	public String sendCodeUrl = getBaseHost() + "lian/sms/sendCode.json";
	public String checkCodeUrl = getBaseHost() + "lian/sms/checkCode.json";
	public String sendLoginCodeUrl = getBaseHost() + "lian/user/sendLoginCode.json";
	public String checkLoginCodeUrl = getBaseHost() + "lian/user/checkLoginCode.json";
	public String loginUrl = getBaseHost() + "lian/user/login.json";
	public String logoutUrl = getBaseHost() + "lian/user/logout.json";
	public String followUserUrl = getBaseHost() + "lian/user/followUser.json";
	public String cancelFollowUserUrl = getBaseHost() + "lian/user/cancelFollowUser.json";
	public String blackFriendUrl = getBaseHost() + "lian/user/blackFriend.json";
	public String unBlackFriendUrl = getBaseHost() + "lian/user/unBlackFriend.json";
	public String getBlacklistUrl = getBaseHost() + "lian/user/getBlacklist.json";
	public String onOffNotifyBlacklistUrl = getBaseHost() + "lian/user/onOffNotifyBlacklist.json";
	public String sendCommentUrl = getBaseHost() + "lian/comment/sendComment.json";
	public String uploadCreateUrl = getBaseHost() + "upload/create.json";
	public String updateUserInfoUrl = getBaseHost() + "lian/user/updateUserInfo.json";
	/**
	 * Built on the static host rather than the base host.
	 */
	public String sensitiveWordUrl = getStaticApiUrl() + "live/sensitive_word.json";
	public String uploadImgInfoUrl = getBaseHost() + "lian/video/uploadImgInfo.json";
	public String uploadVideoInfoUrl = getBaseHost() + "lian/video/uploadVideoInfo.json";
	public String getPersonalInfoUrl = getBaseHost() + "lian/user/getPersonalInfo.json";
	public String getPlayInfoUrl = getBaseHost() + "lian/video/getPlayInfo.json";
	public String deleteVideoInfoUrl = getBaseHost() + "lian/video/deleteVideoInfo.json";
	public String fansUrl = getBaseHost() + "lian/user/fans.json";
	public String userFocusUrl = getBaseHost() + "lian/user/focus.json";
	public String listArResourcesUrl = getBaseHost() + "lian/video/listArResources.json";
	public String listMusicsUrl = getBaseHost() + "lian/creation/listMusics.json";
	public String handleTagUrl = getBaseHost() + "lian/tag/handleTag.json";
	public String getInteractMessageUrl = getBaseHost() + "lian/user/getInteractMessage.json";
	public String uploadTelBookUrl = getBaseHost() + "lian/user/uploadTelBook.json";
	public String findTelBookUrl = getBaseHost() + "lian/user/findTelBook.json";
	public String myFriendsUrl = getBaseHost() + "lian/user/myFriends.json";
	public String friendApplyUrl = getBaseHost() + "lian/user/friendApply.json";
	public String friendApplyPassUrl = getBaseHost() + "lian/user/friendApplyPass.json";
	public String friendApplyRefuseUrl = getBaseHost() + "lian/user/friendApplyRefuse.json";
	public String getFriendApplyListUrl = getBaseHost() + "lian/user/getFriendApplyList.json";
	public String delFriendUrl = getBaseHost() + "lian/user/delFriend.json";
	public String searchFriendUrl = getBaseHost() + "lian/user/searchFriend.json";
	public String userFocusAltUrl = getBaseHost() + "lian/user/focus.json";
	//视频点赞
    public String addVideoPraiseUrl = getBaseHost() + "lian/user/addVideoPraise.json";
    //取消视频赞赏
    public String cancelVideoPraiseUrl = getBaseHost() + "lian/user/cancelVideoPraise.json";
    //收藏音乐
    public String addCollectMusicUrl = getBaseHost()+"lian/user/addCollectMusic.json";
    //取消收藏音乐
    public String cancelCollectMusicUrl = getBaseHost()+"lian/user/cancelCollectMusic.json";
    //搜索用户
    public String searchUserUrl = getBaseHost()+"lian/search/user.json";
    //搜索好友
    public String searchFriendListUrl = getBaseHost()+"lian/search/friend.json";
    //分享视频
    public String shareDpVideoUrl = getBaseHost()+"lian/video/shareDpVideo.json";
    //删除互动消息
    public String delInteractMessageUrl = getBaseHost()+"lian/user/delInteractMessage.json";
    //删除通讯录好友加入通知
    public String delTelBookJoinNotifyUrl = getBaseHost()+"lian/user/delTelBookJoinNotify.json";
    //个人成就页面
    public String personalAchievementUrl = getBaseHost()+"static/lianshen/personalAchievement.html";
    //排行榜页面
    public String facegodRanksUrl = getBaseHost()+"facegod/app/ranks.html";
    //推荐视频
    public String recomVideoUrl = getBaseHost()+"lian/video/recomVideo.json";
    //加入匹配
    public String joinMatchUrl = getBaseHost()+"lian/match/joinMatch.json";
    //取消匹配
    public String cancelMatchUrl = getBaseHost()+"lian/match/cancelMatch.json";
    //陪练
    public String accompanyUrl = getBaseHost()+"lian/match/accompany.json";
    //上榜
    public String onBoardUrl = getBaseHost()+"lian/board/onBoard.json";
    //下榜
    public String offBoardUrl = getBaseHost()+"lian/board/offBoard.json";
    //获取排行榜
    public String getBoardUrl = getBaseHost()+"lian/board/getBoard.json";
    //获取匹配接口
    public String boardMatchUrl = getBaseHost()+"lian/board/match.json";
    //上传心跳
    public String heartReportUrl = getBaseHost()+"lian/board/heartReport.json";
    //图片列表
    public String getPhotosUrl = getBaseHost() + "lian/user/getPhotos.json";
    //删除图片
    public String delPhotoUrl = getBaseHost() + "lian/user/delPhoto.json";
    // names other screens read
    public String blacklistUrl = getBlacklistUrl;
    /**
     * Aliases copy the string values at construction; they are separate fields, so reassigning one
     * does not change its source. blacklistUrl and forbidListUrl both equal getBlacklistUrl.
     */
    public String forbidListUrl = getBlacklistUrl;
    public String putBlackUrl = blackFriendUrl;
    public String removeBlackUrl = unBlackFriendUrl;
    public String updateNotifyUrl = onOffNotifyBlacklistUrl;
    public String praiseUrl = addVideoPraiseUrl;
    public String cancelPraiseUrl = cancelVideoPraiseUrl;
    public String deleteVideoUrl = deleteVideoInfoUrl;
    public String followUrl = followUserUrl;
    public String unfollowUrl = cancelFollowUserUrl;
    public String friendsUrl = myFriendsUrl;
    public String createFaceVideoUrl = uploadVideoInfoUrl;
    /**
     * Endpoints that exist only under these names, built from the base host like the rest.
     */
    public String commentListUrl = getBaseHost() + "lian/comment/list.json";
    public String searchUrl = getBaseHost() + "lian/search/music.json";
    public String friendJoinNotifyUrl = getBaseHost() + "lian/user/getTelBookJoinNotify.json";
    public String favoriteListUrl = getBaseHost() + "lian/user/collectMusics.json";


	/**
	 * Appends a query to url: "?" goes before the first pair and "&" joins each later kept pair.
	 * Pairs with an empty name or value are skipped, and values are URL-encoded while names are
	 * not. For url "u" and pairs (a, "1"), (b, ""), (c, "x y"), the result is "u?a=1&c=x+y"; if
	 * every pair is skipped, the result ends in a bare "?".
	 */
	public String buildUrl(List<NameValuePair> params, String url) {
		StringBuilder urlBuilder = new StringBuilder();
		if (!StringUtil2.isEmpty(url)) {
			urlBuilder.append(url);
		}
		// With no pairs, the url is returned as given, with no "?" and no debug log.
		if (ToastUtil.isEmpty(params)) {
			return urlBuilder.toString();
		}

		int n = params.size();
		for (int i = 0; i < n; i++) {
			NameValuePair pair = params.get(i);
			if (i == 0) {
				urlBuilder.append("?");
			}
			if (!StringUtil2.isEmpty(pair.getName()) && !StringUtil2.isEmpty(pair.getValue())) {
				// Checking the last character rather than i keeps a skipped first pair from
				// leaving "?&".
				if (urlBuilder.charAt(urlBuilder.length() - 1) != '?') {
					urlBuilder.append("&");
				}
				urlBuilder.append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue()));
			}
		}

		url = urlBuilder.toString();
		LogUtil.debug("request url ------> " + url);
		return url;
	}

	/**
	 * Writes a flat JSON object in which every value is a quoted string, e.g. (size, "20") and (q,
	 * a"b) give {"size":"20","q":"a\"b"}. Unlike buildUrl, it keeps pairs with empty values.
	 */
	public String toJson(List<NameValuePair> params) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("{");
		if (ToastUtil.isEmpty(params)) {
			urlBuilder.append("}");
			return urlBuilder.toString();
		}

		int n = params.size();
		for (int i = 0; i < n; i++) {
			NameValuePair pair = params.get(i);
			urlBuilder.append('"').append(escapeJson(pair.getName())).append('"').append(":").append('"').append(escapeJson(pair.getValue())).append('"');
			// No comma follows the last pair, so n pairs give n - 1 commas.
			if (i != (n - 1)) {
				urlBuilder.append(",");
			}
		}
		urlBuilder.append("}");

		return urlBuilder.toString();
	}

	private static String escapeJson(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
