/*
 * Binds a phone number to the signed-in user through a verification code. Tapping the code button
 * checks the phone and asks the server to send a code; when a reply arrives, a Timer runs
 * CountdownTask, which counts the button down on the UI thread and then re-enables it. Submitting
 * is allowed only with the agreement box ticked and sends the phone and code. On success the bound
 * number is copied into the Session user and saved, and the screen closes. The timer field is
 * shared by the reply handler, the task and onDestroy.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Message;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class MobilePhoneBindActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds left before the code button can be used again. handleCodeResponse sets it to 30, and
	 * only CountdownTask lowers it, on the UI thread.
	 */
	private int countdown = 0; //验证码倒计时时间

	private TextView getCodeView;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView submitView;
	private TextView agreementView;
	private CheckBox agreeCheckBox;

	private ProgressDialog progressDialog;
	private Timer timer;

	/**
	 * Starts this screen for a result under request code 103 and passes the caller's source
	 * reference in the source_refer extra.
	 */
	public static void start(Activity context, String source_ref) {
		Intent intent = new Intent(context, MobilePhoneBindActivity.class);
		intent.putExtra("source_refer", source_ref);
		context.startActivityForResult(intent, 103);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_mobile_phone_bind);
		// Must run before bindListeners, which attaches click listeners to the views looked up
		// here; in the other order those fields are still null.
		initViews();
		bindListeners();
	}

	private void initViews() {
		titleBar.titleView.setText("手机绑定");

		phoneInput = (EditText) findViewById(R.id.tv_phone_number);
		codeInput = (EditText) findViewById(R.id.tv_identification_number);
		submitView = (TextView) findViewById(R.id.tv_submit);
		agreementView = (TextView) findViewById(R.id.tv_duipai_agreement);
		getCodeView = (TextView) findViewById(R.id.tv_get_num);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_check_info);
	}

	private void bindListeners() {
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
	}

	@Override
	public String getPageName() {
		return "p_mo_login";
	}

	@Override
	public void onClick(View view) {
		if (view == submitView) {
			if (!agreeCheckBox.isChecked()) {
				ToastUtil.show(context, "请同意脸神使用协议", Toast.LENGTH_LONG);
			} else {
				submitBind();
			}
		} else if (view == agreementView) {
			Message message = new Message();
			message.title = "使用协议";
			message.url = UrlConfig.getInstance().agreementUrl;
			CommonWebviewActivity.start(context, message);
		} else if (view == getCodeView) {
			requestVerifyCode();
		}
	}

	private void requestVerifyCode() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.show(getString(R.string.no_net_error));
			return;
		}

		final String phone = phoneInput.getText().toString().trim();
		if (!ToastUtil.isPhoneNumber(phone)) {
			ToastUtil.show("手机号格式非法");
			return;
		}

		// Disabled before the request so repeated taps send no extra requests. Only the two
		// failure callbacks turn it back on; a reply hands it to the countdown.
		getCodeView.setEnabled(false);
		new ApiTask() {
			@Override
			protected void onSuccess(Object object) {
				handleCodeResponse((JSONObject) object);
			}

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.add("phone", phone);
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().sendCodeUrl);
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				ToastUtil.show("手机验证出错");
				getCodeView.setEnabled(true);
			}

			@Override
			protected void onError(int errorCode, ApiError result) {
				ToastUtil.show("手机验证出错");
				getCodeView.setEnabled(true);
			}

			protected void handleCodeResponse(JSONObject jsonObject) {
				LogUtil.d("-----> getVerifyCode : " + jsonObject);
				// The countdown starts for any reply, whatever its success flag says. With 30, the
				// first tick at 0 ms shows 29 and each later second shows one less. The label
				// shows 1 at 28 s, and the button resets at 29 s.
				countdown = 30;
				timer = new Timer(true);
				timer.schedule(new CountdownTask(), 0, 1000);
				getCodeView.setEnabled(false);

				// A null reply keeps the default failure text. A true success flag gives the
				// sending text; otherwise the server's msg is shown if the reply has one.
				String message = "验证码发送失败";
				if (jsonObject != null) {
					if (jsonObject.optBoolean("success")) {
						message = "验证码发送中";
					} else if (jsonObject.has("msg")) {
						message = jsonObject.optString("msg");
					}
				}
				ToastUtil.show(message);
			}
		}.start(JSONObject.class);
	}

	private void dismissProgress() {
		if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showBindingProgress() {
		// Shows at most one dialog at a time and none while the activity is finishing. The user
		// can't cancel it, so only dismissProgress closes it.
		if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
			progressDialog = ProgressDialog.show(this, null, "正在绑定手机号...",
					false, false);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so CountdownTask posts no view updates after the activity is
		// destroyed. The timer is null if no code reply ever arrived.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void submitBind() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.show(getString(R.string.no_net_error));
			return;
		}

		final String phone = phoneInput.getText().toString().trim();
		if (!ToastUtil.isPhoneNumber(phone)) {
			ToastUtil.show("手机号格式非法");
			return;
		}

		final String code = codeInput.getText().toString().trim();
		if (StringUtil2.isEmpty(code)) {
			ToastUtil.show(context, "请输入验证码", Toast.LENGTH_LONG);
			return;
		}

		// The request is sent only after the network, phone-format and non-empty-code checks pass.
		// Each failed check shows a toast and returns.
		showBindingProgress();
		new ApiTask() {
			@Override
			protected void onSuccess(Object object) {
				handleBindResponse((UserInfoContent) object);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().checkCodeUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				ArrayMap<String, String> params = CommonParams.createCommonParams();
				params.put("phone", phone);
				params.put("code", code);
				return params;
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				dismissProgress();
				ToastUtil.show("绑定手机号失败，请稍后再试");
			}

			@Override
			protected void onError(int errorCode, ApiError result) {
				dismissProgress();
				ToastUtil.show("绑定手机号失败，请稍后再试");
			}

			protected void handleBindResponse(UserInfoContent content) {
				dismissProgress();
				// The session is changed only when the reply has a non-empty bindMobile and a
				// current user exists. A success without one still shows the toast and closes the
				// screen.
				if (content != null && content.success) {
					if (content.user != null && StringUtil2.isNotEmpty(content.user.bindMobile)) {
						DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
						if (userInfo != null) {
							userInfo.bindMobile = content.user.bindMobile;
							Session.getInstance().saveOrUpdateUserInfo();
						}
					}
					ToastUtil.show("手机号绑定成功");
					MobilePhoneBindActivity.this.finish();
				} else {
					// The server's msg is used when non-empty, otherwise the generic failure text,
					// and the screen stays open for another try.
					ToastUtil.show((content != null && !StringUtil2.isEmpty(content.msg)) ? content.msg : "绑定手机号失败，请稍后再试");
				}
			}
		}.start(1, UserInfoContent.class);
	}

	// 每秒刷新一次重新获取验证码按钮的倒计时
	class CountdownTask extends TimerTask {
		private CountdownTask() {
		}

		@Override
		public void run() {
			// A TimerTask runs on the timer's own thread, so each tick is posted to the UI thread
			// before it touches any view.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The decrement happens before the label is drawn, so 30 is never shown and
					// this branch fails once countdown reaches 1.
					if (countdown > 1) {
						getCodeView.setEnabled(false);
						getCodeView.setText("重新获取(" + (--countdown) + ")");
						getCodeView.setTextColor(getResources().getColor(R.color.text_color_main_light_black));
					} else {
						getCodeView.setEnabled(true);
						getCodeView.setText("重新获取验证码");
						getCodeView.setTextColor(getResources().getColor(R.color.submit_normal));
						// Cancels this task and its timer, so no further ticks run and the timer thread ends.
						cancelTask();
					}
				}
			});
		}

		private void cancelTask() {
			this.cancel();
			if (timer != null) {
				timer.cancel();
			}
		}
	}
}
