/*
 * Shows the messages of one feedback session and lets the user send a reply into it. onCreate
 * reads the session extra; when it is present, it binds the views, loads the messages and attaches
 * the listeners, and otherwise it stops after setting the layout. loadSession fetches the message
 * list by sessId and messageId and moves the status view through loading, hidden and error states.
 * sendReply validates the text and posts it with device and account details, storing it locally as
 * a Feedback on a request error. Both outcomes clear the input and close the screen.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.FbMessageContent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.FbMessageSession;
import com.belvilor.android.framework.store.model.Feedback;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.DaoManager;
import unnamed.FbMessageAdapter;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.SessionUtil;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class FeedbackSessionActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.LoadErrorListener {

	private FbMessageAdapter adapter;
	private Button sendButton;
	private ListView listView;
	private LoadStatusView statusView;
	private EditText replyInput;

	private FbMessageSession session;
	private boolean sending;

	/**
	 * Started for a result with request code 102, the same code FeedbackCenterActivity tests for
	 * RESULT_OK.
	 */
	public static void start(Activity context, FbMessageSession session) {
		Intent intent = new Intent(context, FeedbackSessionActivity.class);
		intent.putExtra("msgSession", session);
		context.startActivityForResult(intent, 102);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_feedback_session);

		session = (FbMessageSession)getIntent().getSerializableExtra("msgSession");
		// Without a session nothing is loaded and no listeners are attached, so the send button
		// and retry view do nothing.
		if(session == null) {
			return;
		}

		initViews();
		loadSession();
		bindListeners();
	}

	private void initViews() {
		titleBar.titleText.setText(R.string.app_feedback);
		sendButton = (Button)findViewById(R.id.btn_fb_send);
		listView = (ListView)findViewById(R.id.lv_fb_reply_list);
		replyInput = (EditText)findViewById(R.id.et_fb_reply_content);
		statusView = (LoadStatusView)findViewById(R.id.lsv_load_session);
		adapter = new FbMessageAdapter(this, session);
		listView.setAdapter(adapter);

	}

	private void bindListeners() {
		sendButton.setOnClickListener(this);
		statusView.setLoadErrorListener(this);
	}

	@Override
	public void onClick(View v) {
		if(sendButton == v) {
			if(sending) {
				return;
			}	
			sendReply();
		}
	}

	@Override
	public void onRetry() {
		loadSession();	
	}

	@Override
	public void onNoContentClick() {
	}

	/**
	 * Every close through finish reports RESULT_OK whether or not a reply was sent, so the caller
	 * sees RESULT_OK on each return, not only after a reply.
	 */
	@Override
	public void finish() {
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void showLoadingStatus() {
		statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());
	}

	private void showContent() {
		statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
	}

	/**
	 * Empty text only shakes the input, while text over 500 characters also shows a toast.
	 */
	private boolean checkReply(String reply) {
		if(StringUtil2.isEmpty(reply)) {
			replyInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return false;
		}

		if(reply.length() > 500) {
			replyInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.show(this, "内容过长", Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	private void sendReply() {
		final String content = replyInput.getEditableText().toString();

		if(!checkReply(content)) {
			return;
		}

		// Blocks repeated taps until onReplySent or an auth failure clears it.
		sending = true;
		ToastUtil.show(this, "发送中...", Toast.LENGTH_SHORT);

		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("info", content);
		params.put("pageSource", getPageName());
		if(session != null) {
			params.put("sessId", session.sessId);
			params.put("messageId", String.valueOf(session.messageId));
		}
		params.put("platform", AppConfig.PLATFORM);
		params.put("appName", AppConfig.APP_NAME);
		params.put("version", Application.getInstance().getVersionName());
		params.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
		params.put("sysInfo", Build.VERSION.RELEASE);
		params.put("net", NetworkUtils.getNetworkType());
		params.put("sid", SessionUtil.getSid());
		DuiPaiUserInfo info = Session.getInstance().getCurDpUserInfo();
		if(null != info && !info.isSidUser()) {
			params.put("uid", info.uid);
		}

		// session cannot be null here, because onCreate attaches the send listener only after a
		// session was found.
		StatsReporter.getInstance().report("fsc",
				new String[] { "refer:" + getPageName(), "type:" + session.type});

		new ApiTask() {
			@Override
			protected void onSuccess(Object content) {
				handleSuccess((String) content);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().feedbackSendUrl;
			}

			@Override
			protected void onAuthFailure(int erroCode) {
				sending = false;
			}

			@Override
			protected void onError(int requestType, ApiError error) {
				// The local copy keeps the reply text plus the session and message ids, with no
				// contact or video fields.
				Feedback feedback = new Feedback();
				feedback.info = content;
				if(session != null) {
					feedback.sessId = session.sessId;
					feedback.messageId = String.valueOf(session.messageId);
				}
				DaoManager.getInstance().getDao(Feedback.class).insert(feedback);
				onReplySent();
			}

			protected void handleSuccess(String content) {
				onReplySent();
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				return params;
			}
		}.execute(1);
	}

	/**
	 * Runs for both the success and the stored-on-error outcomes: it clears the flag and the
	 * input, hides the keyboard and closes the screen.
	 */
	private void onReplySent() {
		sending = false;
		ToastUtil.show(this, "谢谢你的反馈", Toast.LENGTH_SHORT);
		replyInput.getEditableText().clear();
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm != null)
			imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
		finish();
	}

	private void loadSession() {
		new ApiTask() {

			@Override
			protected void onSuccess(Object content) {
				handleContent((FbMessageContent) content);
			}

			@Override
			protected void onPreExecute() {
				// The loading state is shown before every fetch, including retries started from
				// the error view.
				showLoadingStatus();
			}

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.add("sessId", session.sessId);
				params.add("messageId", session.messageId);
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().userMsgUrl);
			}

			@Override
			protected void onAuthFailure(int erroCode) {
				// The status is first hidden and then set to error, so the error view and its
				// retry action are what remain on screen.
				showContent();
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, getPageName());
			}

			@Override
			protected void onError(int requestType, ApiError error) {
				showContent();
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, getPageName());
			}

			protected void handleContent(FbMessageContent content) {
				showContent();
				// A null or empty response hides the status view and leaves the adapter's list as
				// it was.
				if(content == null || ToastUtil.isEmpty(content.datas)) {
					return;
				}
				adapter.setList(content.datas);
				adapter.notifyDataSetChanged();
				// Scrolls to the last message. The emptiness check above guarantees at least one
				// item, so the index is never -1.
				listView.setSelection(content.datas.size()-1);
			}
		}.start(FbMessageContent.class);
	}

	@Override
	public String getPageName() {
		return "pfbs";
	}
}
