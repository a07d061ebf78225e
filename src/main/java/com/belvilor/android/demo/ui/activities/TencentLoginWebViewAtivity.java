/*
 * Runs an OAuth implicit-grant login inside a web view and then loads the user's profile, with
 * shared preferences as the state passed between steps. loadAuthUrl opens the authorize page, and
 * each page start goes through handleRedirectUrl, which stores an access token taken from the
 * redirect URL. fetchOpenId then calls the me endpoint and stores the openid, and requestUserInfo
 * uses both values to save nickname, avatar and gender. A stored nickname finishes the activity
 * with RESULT_OK. Each failure shows a toast, reports a stat and reloads the authorize page.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.CommonWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.LogUtil;
import unnamed.PrefsUtil;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 腾讯登录WebView
 */
public class TencentLoginWebViewAtivity extends BaseWebviewActivity {

	/**
	 * Sent as client_id on the authorize request and again as oauth_consumer_key on the user-info
	 * request.
	 */
	public static final String CLIENT_ID = "YOUR_QQ_APP_ID";
	public static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize?";
	private static final String ME_URL = "https://graph.qq.com/oauth2.0/me?";
	private static final String USER_INFO_URL = "https://graph.qq.com/user/get_simple_userinfo?";
	/**
	 * Sent as redirect_uri, and also the prefix handleRedirectUrl uses to spot the page that
	 * carries the authorization result.
	 */
	private static final String REDIRECT_URI = "http://www.app-site.example/member/login/qq";
	private ProgressDialog loadingDialog;
	private TextView emptyView;
	/**
	 * Recomputed on every page start from handleRedirectUrl, so it only reflects the URL that just
	 * started loading.
	 */
	boolean tokenReceived;

	public static void start(Activity context) {
		Intent intent = new Intent(context, TencentLoginWebViewAtivity.class);
		// Callers receive RESULT_OK under request code 143 once a nickname has been stored.
		context.startActivityForResult(intent, 143);
	}

	@Override
	public String getPageName() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_tencent_login_webview);

		titleBar.titleView.setText("QQ登录");
		titleBar.actionButton.setImageResource(R.drawable.web_refresh_sel);
		titleBar.actionButton.setVisibility(View.VISIBLE);

		forwardButton = (ImageView) findViewById(R.id.forward);
		backButton = (ImageView) findViewById(R.id.backward);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		webView = (CommonWebView) findViewById(R.id.common_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		emptyView = (TextView) findViewById(R.id.tv_empty_view);

		// The refresh action restarts the whole flow from the authorize page.
		titleBar.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAuthUrl();
			}
		});

		loadAuthUrl();
	}

	@Override
	public void setPageTitle(String script) {
		// An empty title is ignored, so the fixed title set in onCreate stays in place.
		if (StringUtil2.isNotEmpty(script) && titleBar != null && titleBar.titleView != null) {
			titleBar.titleView.setText(script);
		}
	}

	private void loadAuthUrl() {
		// Hides the cover that showLoading shows, so every retry, including those from the failure
		// handlers, makes the web page visible again.
		emptyView.setVisibility(View.GONE);
		String uri = buildAuthUrl();
		if (StringUtil2.isNotEmpty(uri)) {
			loadUrl(uri);
		}
	}

	private String buildAuthUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", CLIENT_ID);
		// response_type token asks for the implicit grant, so the token comes back inside the
		// redirect URL and no code exchange is needed.
		params.put("response_type", "token");
		params.put("redirect_uri", REDIRECT_URI);
		params.put("scope", "get_user_info");
		return AUTHORIZE_URL + buildQuery(params);
	}

	private void loginIfTokenReady() {
		if (tokenReceived) {
			fetchOpenId();
		}
	}

	private void dismissLoading() {
		// Dismissing only while the activity is not finishing and the dialog is showing keeps
		// repeated failure paths from acting on a dialog that is already gone.
		if (loadingDialog != null && !this.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showLoading() {
		if (loadingDialog == null && !this.isFinishing()) {
			// The dialog is not cancelable, so it stays up until dismissLoading runs on a result
			// or failure path.
			loadingDialog = ProgressDialog.show(this, null, "正在获取用户信息...", false, false);
			// The empty view covers the web page while user info loads. loadAuthUrl hides it again.
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void fetchOpenId() {
		final String token = PrefsUtil.getString("save_tencent_login_access_token", "");
		// The token itself is never logged; a present token is printed as ***.
		LogUtil.log("----token = " + (StringUtil2.isEmpty(token) ? "" : "***"));
		// The token comes only from what handleRedirectUrl stored, and a missing one fails before
		// any request is made.
		if (StringUtil2.isEmpty(token)) {
			onAuthFailed();
		} else {
			showLoading();
			// Each failure path closes the dialog before onAuthFailed reloads the authorize page.
			new ApiTask() {
				@Override
				protected String generalUrl() {
					Map<String, String> query = new HashMap<String, String>();
					query.put("access_token", token);
					return ME_URL + buildQuery(query);
				}

				@Override
				protected void onSuccess(Object obj) {
					handleOpenIdResponse((String) obj);
				}

				@Override
				protected void onAuthFailure(int what) {
					dismissLoading();
					onAuthFailed();
				}

				@Override
				protected void onError(int what, ApiError error) {
					dismissLoading();
					onAuthFailed();
				}

				protected void handleOpenIdResponse(String jsonString) {
					LogUtil.log("-----------open Id = " + jsonString);
					if (StringUtil2.isNotEmpty(jsonString)) {
						try {
							if (jsonString.contains("{") && jsonString.contains("}")) {
								// The response may carry text around the JSON object, so it is cut
								// from the first '{' to the last '}' before parsing, e.g.
								// callback( {"openid":"X"} ); becomes {"openid":"X"}.
								String json = jsonString.substring(jsonString.indexOf("{"), jsonString.lastIndexOf("}") + 1);
								JSONObject juser = new JSONObject(json);
								if (juser.has("openid")) {
									// The openid must be stored before requestUserInfo runs, because
									// it reads both values back from prefs. The loading dialog
									// stays open until the user-info response arrives.
									PrefsUtil.putString("save_tencent_login_open_id", juser.optString("openid"));
									TencentLoginWebViewAtivity.this.requestUserInfo();
								} else {
									dismissLoading();
									onAuthFailed();
								}
							} else {
								dismissLoading();
								onAuthFailed();
							}
						} catch (Exception e) {
							LogUtil.logException(e);
							dismissLoading();
							onAuthFailed();
						}
					} else {
						dismissLoading();
						onAuthFailed();
					}
				}

			}.start();
		}
	}

	public void requestUserInfo() {
		final String token = PrefsUtil.getString("save_tencent_login_access_token", "");
		final String openId = PrefsUtil.getString("save_tencent_login_open_id", "");
		// Both values are read back from prefs, and if either is empty the request is skipped and
		// the user-info failure path runs.
		if (StringUtil2.isEmpty(openId) || StringUtil2.isEmpty(token)) {
			dismissLoading();
			onUserInfoFailed();
		} else {
			new ApiTask() {
				@Override
				protected String generalUrl() {
					Map<String, String> query = new HashMap<String, String>();
					query.put("access_token", token);
					query.put("oauth_consumer_key", CLIENT_ID);
					query.put("openid", openId);
					return USER_INFO_URL + buildQuery(query);
				}

				@Override
				protected void onSuccess(Object obj) {
					handleUserInfoResponse((String) obj);
				}

				@Override
				protected void onAuthFailure(int what) {
					dismissLoading();
					onUserInfoFailed();
				}

				@Override
				protected void onError(int what, ApiError error) {
					dismissLoading();
					onUserInfoFailed();
				}

				protected void handleUserInfoResponse(String jsonString) {
					// The dialog is closed as soon as any response arrives, so the branches below
					// only need onUserInfoFailed.
					dismissLoading();
					if (StringUtil2.isNotEmpty(jsonString)) {
						try {
							JSONObject juser = new JSONObject(jsonString);
							if (juser.has("nickname")) {
								PrefsUtil.putString("save_tencent_user_nickname", juser.optString("nickname"));
							}
							if (juser.has("figureurl_qq_2")) {
								PrefsUtil.putString("save_tencent_user_logo", juser.optString("figureurl_qq_2"));
							}
							if (juser.has("gender")) {
								String gender = juser.optString("gender");
								// "男" is stored as man, "女" as lady, and any other value as an
								// empty string.
								PrefsUtil.putString("save_tencent_user_gender", "男".equals(gender) ? "man" : "女".equals(gender) ? "lady" : "");
							}
							// Success is judged by the nickname held in prefs rather than in this
							// response, so only a non-empty stored nickname returns RESULT_OK.
							if (StringUtil2.isNotEmpty(PrefsUtil.getString("save_tencent_user_nickname", ""))) {
								TencentLoginWebViewAtivity.this.setResult(Activity.RESULT_OK);
								TencentLoginWebViewAtivity.this.finish();
							} else {
								onUserInfoFailed();
							}
						} catch (Exception e) {
							LogUtil.logException(e);
							onUserInfoFailed();
						}
					} else {
						onUserInfoFailed();
					}
				}

			}.start();
		}
	}

	private void onUserInfoFailed() {
		ToastUtil.showToast(TencentLoginWebViewAtivity.this, "获取用户信息失败", Toast.LENGTH_SHORT);
		// Reloading the authorize page means the user has to authorize again from the start.
		loadAuthUrl();
		// 统计
		StatsReporter.getInstance().report("lginr", new String[] { "lr:0", "finfo:auth_fail_4_get_info_error" });
	}

	private void onAuthFailed() {
		ToastUtil.showToast(TencentLoginWebViewAtivity.this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
		loadAuthUrl();
		// 统计
		StatsReporter.getInstance().report("lginr", new String[] { "lr:0", "finfo:auth_fail_4_get_open_id_error" });
	}

	@Override
	protected void onPageStarted2(String url) {
		// The result must be set before loginIfTokenReady, which reads it to decide whether to
		// fetch the openid.
		tokenReceived = handleRedirectUrl(url);
		loginIfTokenReady();
	}

	public boolean handleRedirectUrl(String url) {
		boolean isRedirect = false;
		// Only URLs that start with the redirect prefix are checked for a token; a redirect with
		// no access_token, or with an empty one, shows a toast and reports a stat but returns
		// false.
		if (url.startsWith(REDIRECT_URI)) {
			if (!url.contains("#access_token")) {
				ToastUtil.showToast(TencentLoginWebViewAtivity.this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
				// 统计
				StatsReporter.getInstance().report("lginr", new String[] { "lr:0", "finfo:auth_fail_4" });
			} else {
				// 解析uri的access_token val
				String token = Uri.parse(url.replace("#", "")).getQueryParameter("access_token");
				if (StringUtil2.isNotEmpty(token)) {
					// The stored token is what fetchOpenId and requestUserInfo later read back.
					PrefsUtil.putString("save_tencent_login_access_token", token);
					return true;
				} else {
					ToastUtil.showToast(TencentLoginWebViewAtivity.this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
					// 统计
					StatsReporter.getInstance().report("lginr", new String[] { "lr:0", "finfo:auth_fail_4" });
				}
			}
		} else if (url.contains("error")) {
			ToastUtil.showToast(TencentLoginWebViewAtivity.this, "认证失败，请重新登录", Toast.LENGTH_SHORT);
			// 统计
			StatsReporter.getInstance().report("lginr", new String[] { "lr:0", "finfo:auth_fail_4" });
			isRedirect = true;
		}
		return isRedirect;
	}

	/**
	 * Joins entries with '&' and URL-encodes only the values, so {a: "x y"} gives a=x+y. Keys
	 * follow the map's iteration order, and a null map gives an empty string.
	 */
	public String buildQuery(Map<String, String> params) {
		String str = "";
		if (params == null) {
			return str;
		} else {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for (String key : params.keySet()) {
				if (first) {
					first = false;
				} else {
					builder.append("&");
				}
				builder.append(key + "=" + URLEncoder.encode(params.get(key)));
			}
			return builder.toString();
		}
	}

}
