/*
 * Debug panel that lets the user pick the app's common host. Three labels store "online",
 * "offline" or "staging" under the app_common_host preference, and an edit box stores a typed URL.
 * Every accepted choice then finishes the main tab activity and all others, logs out when hosted
 * in SettingsActivity, and ends the process with System.exit(0).
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.SettingsActivity;

import unnamed.LogUtil;
import unnamed.PrefsUtil;

/**
 * TEST VIEW
 */
public class DebugHostChangeView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	private TextView onlineHostView, offlineHostView, stagingHostView;
	
	public DebugHostChangeView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(com.belvilor.android.demo.R.layout.debug_host_change, this);
		
		onlineHostView = (TextView)findViewById(com.belvilor.android.demo.R.id.tv_waqucom_host);
		offlineHostView = (TextView)findViewById(com.belvilor.android.demo.R.id.tv_waqutest_host);
		stagingHostView = (TextView)findViewById(com.belvilor.android.demo.R.id.tv_waqustaging_host);
		
		onlineHostView.setText("正式环境 online");
		offlineHostView.setText("测试环境 offline");
		stagingHostView.setText("预览环境 staging");
		
		onlineHostView.setOnClickListener(this);
		offlineHostView.setOnClickListener(this);
		stagingHostView.setOnClickListener(this);
		findViewById(com.belvilor.android.demo.R.id.btn_edit_waqu_url).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each of the four click targets writes the preference before the shutdown steps below.
		if(v == onlineHostView) {
			PrefsUtil.putString("app_common_host", "online");
		} else if(v == offlineHostView) {
			PrefsUtil.putString("app_common_host", "offline");
		} else if(v == stagingHostView) {
			PrefsUtil.putString("app_common_host", "staging");
		} else if(v.getId() == com.belvilor.android.demo.R.id.btn_edit_waqu_url) {
			String host = ((TextView)findViewById(com.belvilor.android.demo.R.id.et_waqu_url)).getText().toString();
			if(TextUtils.isEmpty(host)) {
				return;
			}
			if(!host.startsWith("http://") && !host.startsWith("https://")) {
				host = "http://" + host;
			}
			PrefsUtil.putString("app_common_host", host);
		}
		
		LogUtil.d("--------- " + PrefsUtil.getString("app_common_host", ""));
		
		// The main tab activity is finished on its own before finishAllActivities, and only when
		// it exists and is not already finishing.
		if(WaquApplication.getInstance().getMainTabActivity() != null && 
				!WaquApplication.getInstance().getMainTabActivity().isFinishing()) {
			WaquApplication.getInstance().getMainTabActivity().finish();
		}
		WaquApplication.getInstance().finishAllActivities();
		// logout runs only when the view was built with a SettingsActivity context.
		if(context instanceof SettingsActivity) {
			((SettingsActivity)context).logout();
		}
		System.exit(0);
	}

}
