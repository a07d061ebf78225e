/*
 * A WebView that, on construction, turns on JavaScript and DOM storage, turns off zoom support and
 * appends an app tag and version to the user agent. Pages load through loadWapUrl, which adds
 * session parameters and keeps the final URL. Native code reaches page scripts by loading
 * javascript: URLs. callJsFunction and callJsFunctionWithArg run a named function on the UI
 * thread, syncUserToken passes the logged-in user's token to a runnable, and getShareBridgeData
 * builds a script that hands share meta tags to the bridge object named by BRIDGE_NAME. These
 * UI-thread paths cast the stored context to Activity.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.CommonWebViewRunnable;
import unnamed.LogUtil;
import unnamed.LoginUtils;
import unnamed.StringUtil2;

/**
 * 统一webview, 内部会拼接你浏览器session 公共参数.
 * 
 */
public class CommonWebView extends WebView{

	/**
	 * 包含了session等参数
	 */
	private String loadedUrl;
	
	private Context hostContext;
	
	public static final String BRIDGE_NAME = "waqubridge";
	
	public CommonWebView(Context context) {
		super(context);
		init(context);
	}
	
	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 设置基本信息
	 * 
	 * @param context
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		this.hostContext = context;
		applySettings();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void applySettings() {
		WebSettings settings = this.getSettings();
		if (settings != null) {
			// ** 缩放控制设置 start **/
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(true);
			// ** 缩放控制设置 end **/
			
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			
			settings.setBlockNetworkImage(false);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// The tag and version are appended to the WebView's default agent, so the stock
			// browser string is kept in front.
			StringBuilder ua = new StringBuilder(settings.getUserAgentString());
			ua.append(" ").append("waquDuipai/android");
			ua.append(" Version/").append(Application.getInstance().getVersionName());
			settings.setUserAgentString(ua.toString());
		}
	}
	
	/**
	 * 加载网址
	 * 
	 * @param url
	 */
	public void loadWapUrl(String url) {
		// An empty URL is ignored and leaves loadedUrl as it was.
		if (StringUtil2.isEmpty(url)) {
			return;
		}
		loadedUrl = LoginUtils.appendSessionParams(url);

		loadUrl(loadedUrl);
		
		LogUtil.debug("request url ------> wap : " + loadedUrl);
	}
	/**
	 * 获取加载的网址
	 */
	public String getLoadUrl() {
		// Gives an empty string, never null, before any page has loaded through loadWapUrl.
		return StringUtil2.isNotEmpty(loadedUrl) ? loadedUrl : "";
	}
	
	/**
	 * 跳外部浏览器
	 * 
	 * @param url
	 */
	public void openExternalUrl(final String url) {
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			// The Intent carries only data and no action; any failure to start is logged and
			// swallowed.
			hostContext.startActivity(intent);
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}
	
	/**
	 * 获取从页面meta中读取分享数据并回调bridge的JS
	 */
	public String getShareBridgeData(){
		// For each meta name in turn (webview-title, share-url, share-icon, share-title,
		// share-desc, share-callback) the script passes its content attribute, or an empty string
		// when the tag is absent, so the bridge gets six arguments; the caller must load the
		// returned URL itself.
		String  url = "javascript:window."+BRIDGE_NAME+".onGetShareData(document.querySelector('meta[name=\"webview-title\"]')?document.querySelector('meta[name=\"webview-title\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-url\"]')?document.querySelector('meta[name=\"share-url\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-icon\"]')?document.querySelector('meta[name=\"share-icon\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-title\"]')?document.querySelector('meta[name=\"share-title\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-desc\"]')?document.querySelector('meta[name=\"share-desc\"]').getAttribute('content'):'',document.querySelector('meta[name=\"share-callback\"]')?document.querySelector('meta[name=\"share-callback\"]').getAttribute('content'):'');";
		return url;
	}
	
	
	/**
	 * 将用户token同步到H5。
	 */
	public void syncUserToken(){
		// Nothing happens unless the session is logged in with a user record; the work is posted
		// to the UI thread, which needs hostContext to be an Activity.
		if (Session.getInstance().isLogined()) {
			DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
			if (dpUserInfo != null) {
				((Activity) hostContext).runOnUiThread(CommonWebViewRunnable.create(this, dpUserInfo));
			}
		}
	}
	
	private void injectToken(DuiPaiUserInfo dpUserInfo){
		String  url = "javascript:!function(){window.token='";
		// Sets window.token in the current page through a function run at once.
		url += dpUserInfo.token+"'}();";
		loadUrl(url);
	}
	
	/**
	 * 执行JS方法
	 */
	public void callJsFunction(String funcName, Object... args) {
		if (StringUtil2.isEmpty(funcName)){
			return;
		}
		StringBuilder sb = new StringBuilder("");
		// Arguments are joined with commas into one string, so callJsFunction("f", 1, "a") runs
		// f('1,a') with a single argument; every element must be non-null because toString is
		// called on it.
		for(int i = 0 ;i <= args.length -1;i++){
			String temp = args[i].toString();
			sb.append(temp);
			if(i != args.length -1){
				sb.append(",");
			}
		}
		callJsFunctionWithArg(funcName, sb.toString());
	}
	public void callJsFunctionWithArg(String funcName, String arg) {
		if(StringUtil2.isNotEmpty(funcName) && hostContext != null){
			// Nothing runs when funcName is empty or hostContext is null; an empty or null arg
			// switches to a call with no arguments.
			String url = "javascript: "+funcName+"('"+escapeJsString(arg)+"')";
			if(!StringUtil2.isNotEmpty(arg)){
				url = "javascript: "+funcName+"()";
			}
			LogUtil.debug("-------url= "+url);
			final String _url = url;
			((Activity)hostContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadUrl(_url);
				}
			});
		}
	}

	/**
	 * 转义JS单引号字符串中的特殊字符
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Static entry to the private injectToken for code outside this class.
	 */
	public static void injectTokenOf(CommonWebView view, DuiPaiUserInfo dpUserInfo) {
		view.injectToken(dpUserInfo);
	}
	
}
