/*
 * Signs a user in with a phone number and a verification code. Requesting a code checks the phone
 * and calls the login-code endpoint. Once a reply arrives, a Timer runs CountdownTask, which
 * counts the button down on the UI thread. Submitting is allowed only with the agreement box
 * ticked and sends the phone and code to the login-check endpoint. On success the reply goes back
 * to the caller as the activity result and the screen closes.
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

public class MobilePhoneLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds left on the code button. It is set to 30 when a code reply arrives and lowered by
	 * one on each CountdownTask tick.
	 */
	private int countdown = 0; //验证码倒计时时间

	private TextView getCodeView;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView submitView;
	private TextView agreementView;
	private CheckBox agreeCheckBox;

	private ProgressDialog progressDialog;
	/**
	 * A daemon timer, created for each code reply, so its thread doesn't keep the process alive.
	 * onDestroy and the last countdown tick cancel it.
	 */
	private Timer timer;

	/**
	 * Opens the login screen for a result under request code 103, carrying the caller's reference
	 * as source_refer.
	 */
	public static void start(Activity context, String source_ref) {
		Intent intent = new Intent(context, MobilePhoneLoginActivity.class);
		intent.putExtra("source_refer", source_ref);
		context.startActivityForResult(intent, 103);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_mobile_phone_login);
		// Must run before bindListeners, which attaches click listeners to the views looked up
		// here.
		initViews();
		bindListeners();
	}

	private void initViews() {
		titleBar.titleView.setText("手机登录");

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
				submitLogin();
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

		// Stays disabled while the request runs. onAuthFailure and onError re-enable it; a reply
		// leaves it to the countdown.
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
				return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().sendLoginCodeUrl);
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
				// Example: starting from 30, the ticks show 29, 28 and so on down to 1, one per
				// second. The next tick finds 1, restores the label and colour, and ends the
				// timer.
				countdown = 30;
				timer = new Timer(true);
				timer.schedule(new CountdownTask(), 0, 1000);
				getCodeView.setEnabled(false);

				// Any reply that isn't marked successful shows the server's msg when present,
				// otherwise the default failure text.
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

	private void showLoginProgress() {
		// Shows a dialog the user can't dismiss, unless the activity is finishing. dismissProgress
		// closes it when the reply or an error arrives.
		if (!isFinishing()) {
			progressDialog = ProgressDialog.show(this, null, "正在登录...",
					false, false);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps queued ticks from updating views after the activity is destroyed.
		// The null check covers a screen where no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void submitLogin() {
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

		// Reached only once the network is up, the phone passes ToastUtil.isPhoneNumber and the
		// trimmed code is non-empty.
		showLoginProgress();
		new ApiTask() {
			@Override
			protected void onSuccess(Object object) {
				handleLoginResponse((UserInfoContent) object);
			}

			@Override
			protected String generalUrl() {
				return UrlConfig.getInstance().checkLoginCodeUrl;
			}

			@Override
			protected ArrayMap<String, String> getPostParams() {
				// Phone and code are added on top of the shared common parameters.
				ArrayMap<String, String> params = CommonParams.createCommonParams();
				params.put("phone", phone);
				params.put("code", code);
				return params;
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				dismissProgress();
				ToastUtil.show("登录失败，请重新登录");
			}

			@Override
			protected void onError(int errorCode, ApiError result) {
				dismissProgress();
				ToastUtil.show("登录失败，请重新登录");
			}

			protected void handleLoginResponse(UserInfoContent content) {
				dismissProgress();
				// The whole reply goes back under user_content with RESULT_OK to the activity that
				// called start. A failed login sets no result and keeps the screen open.
				if (content != null && content.success) {
					Intent intent = new Intent();
					intent.putExtra("user_content", content);
					MobilePhoneLoginActivity.this.setResult(Activity.RESULT_OK, intent);
					MobilePhoneLoginActivity.this.finish();
				} else {
					// The server's message is preferred when non-empty; a null reply or an empty
					// msg falls back to the generic login-failure text.
					ToastUtil.show((content != null && !StringUtil2.isEmpty(content.msg)) ? content.msg : "登录失败，请重新登录");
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
			// The timer thread can't touch views, so each tick's label and colour update is posted
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (countdown > 1) {
						getCodeView.setEnabled(false);
						getCodeView.setText("重新获取(" + (--countdown) + ")");
						getCodeView.setTextColor(getResources().getColor(R.color.text_color_main_light_black));
					} else {
						getCodeView.setEnabled(true);
						getCodeView.setText("重新获取验证码");
						getCodeView.setTextColor(getResources().getColor(R.color.submit_normal));
						cancelTask();
					}
				}
			});
		}

		private void cancelTask() {
			this.cancel();
			timer.cancel();
		}
	}
}
