/*
 * Collects a contact and a feedback text, checks them, and posts them with device, app, session
 * and optional video details to the feedback endpoint. onClick is guarded by the submitting flag
 * and calls submit, which validates through checkContact and checkContent, builds the POST
 * parameters and runs an anonymous ApiTask. On success the activity sets RESULT_OK; on a request
 * error the same feedback is stored locally through the DAO instead. Both paths end in
 * onSubmitted, which thanks the user, hides the keyboard and closes the screen.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Feedback;

import java.io.File;
import java.util.Map;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.DaoManager;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.SessionUtil;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentInput, contactInput;

	private String refer;
	private Bitmap bitmap;
	
	private boolean submitting;

	private FaceVideo video;
	private ImageView imageView;

	/**
	 * Started for a result with request code 102, which FeedbackCenterActivity checks in its
	 * onActivityResult. The video variant below uses startActivity, so its caller receives no
	 * result.
	 */
	public static void startFeedback(Activity context, String refer) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("refer", refer);
		context.startActivityForResult(intent, 102);
	}

	public static void startFeedbackWithVideo(Activity context, FaceVideo video, String refer) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("refer", refer);
		if(null != video) {
			intent.putExtra("video", video);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_feedback);

		refer = getIntent().getStringExtra("refer");
		// video stays null when the screen was opened without one, and each use of it below checks
		// for that.
		video = (FaceVideo)getIntent().getSerializableExtra("video");

		titleBar.actionText.setText("发送");
		titleBar.setActionVisible(true);
		titleBar.titleText.setText(R.string.app_feedback);

		contactInput = (EditText)findViewById(R.id.et_fb_contact);
		contentInput = (EditText)findViewById(R.id.et_fb_content);

		titleBar.actionText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == titleBar.actionText) {
			// Blocks a second tap while a request is in flight. submitting is cleared only in
			// onSubmitted, when the screen closes.
			if(submitting) {
				return;
			}	
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The checks run in order: empty, longer than 25 characters, then format. Only a contact
	 * accepted by isPhoneNumber, isQq or isEmail passes, and it is saved under the
	 * flag_feedback_contact preference as a side effect.
	 */
	private boolean checkContact(String contact) {
		if(StringUtil2.isEmpty(contact)) {
			ToastUtil.show(this, "请填写联系方式", Toast.LENGTH_SHORT);
			return false;
		}

		if(contact.length() > 25) {
			contactInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.show(this, "联系方式过长", Toast.LENGTH_SHORT);
			return false;
		}

		if(ToastUtil.isPhoneNumber(contact) || ToastUtil.isQq(contact) || ToastUtil.isEmail(contact)) {
			PrefsUtil.putString("flag_feedback_contact", contact);
			return true;
		} 

		contactInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		ToastUtil.show(this, R.string.contact_bad_format, Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * Only length is checked here, and over 500 chars is rejected. Empty content passes and is
	 * caught later in submit.
	 */
	private boolean checkContent(String content) {
		if(!StringUtil2.isEmpty(content) && content.length() > 500) {
			contentInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.show(this, "内容过长", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	private void submit() {
		final String contact = contactInput.getEditableText().toString();
		final String content = contentInput.getEditableText().toString();

		if(!checkContact(contact)) {
			return;
		}

		if(!checkContent(content)) {
			return;
		}

		// Empty content is rejected here rather than in checkContent, after the contact has
		// already passed and been saved.
		if(StringUtil2.isEmpty(content)) {
			ToastUtil.show(this, "请填写或选择反馈信息", Toast.LENGTH_SHORT);
			return;
		}

		if(StringUtil2.isEmpty(content)) {
			ToastUtil.show(this, "请填写或选择反馈信息", Toast.LENGTH_SHORT);
			return;
		}

		// Set before the request starts, so further taps on the send action return early in
		// onClick.
		submitting = true;
		ToastUtil.show(this, "发送中...", Toast.LENGTH_SHORT);

		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("info", content);
		params.put("contact", contact);
		// pageSource falls back to this screen's own name, pfb, when no refer extra was passed.
		params.put("pageSource", StringUtil2.isEmpty(refer)?getPageName():refer);
		if(null != video) {
			params.put("wid", video.wid);
			params.put("videoTitle", video.title);
			params.put("videoUrl", video.imgUrl);
		}
		params.put("platform", AppConfig.PLATFORM);
		params.put("appName", AppConfig.APP_NAME);
		params.put("version", Application.getInstance().getVersionName());
		params.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
		params.put("sysInfo", Build.VERSION.RELEASE);
		params.put("net", NetworkUtils.getNetworkType());
		params.put("sid", SessionUtil.getSid());
		DuiPaiUserInfo info = Session.getInstance().getCurDpUserInfo();
		// uid is added only when user info exists and isSidUser returns false, while sid is sent
		// in every case.
		if(null != info && !info.isSidUser()) {
			params.put("uid", info.uid);
		}

		// The wid field is reported as an empty string when no video is attached.
		StatsReporter.getInstance().report("fsc",
				new String[] { "refer:" + getPageName(), "wid:" + (null == video?"":video.wid)});

		// No files are attached, so getFileUploads hands the request an empty map.
		Map<String, File> fileUploads = new ArrayMap<String, File>();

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
			}

			@Override
			protected void onError(int requestType, ApiError error) {
				// On a request error the feedback is kept: its text, contact and any video fields
				// are inserted as a Feedback row through the DAO. The user then sees the same
				// thanks as on success.
				Feedback feedback = new Feedback();
				feedback.info = content;
				feedback.contact = contact;
				if(video != null) {
					feedback.videoWid = video.wid;
					feedback.videoTitle = video.title;
					feedback.videoUrl = video.imgUrl;
				}
				DaoManager.getInstance().getDao(Feedback.class).insert(feedback);
				onSubmitted();
			}

			protected void handleSuccess(String content) {
				// Only the success path sets RESULT_OK. After a submit that was stored locally on
				// error, the caller gets the default canceled result, so FeedbackCenterActivity's
				// RESULT_OK check does not fire.
				setResult(Activity.RESULT_OK);
				onSubmitted();
			}

			@Override
			public Map<String, File> getFileUploads() {
				return fileUploads;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				return params;
			}
		}.execute(1);
	}

	/**
	 * Ends both outcomes: it clears the flag, hides the soft keyboard using the content field's
	 * window token, and finishes the activity.
	 */
	private void onSubmitted() {
		submitting = false;
		ToastUtil.show(this, "谢谢你的反馈", Toast.LENGTH_SHORT);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm != null)
			imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
		finish();
	}

	@Override
	public String getPageName() {
		return "pfb";
	}
}
