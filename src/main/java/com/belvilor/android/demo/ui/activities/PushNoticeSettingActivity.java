/*
 * Shows five push-notice switches, bound by position to a list of server configs. onCreate first
 * fills them from the JSON cached under noticeCache, then fetches fresh configs. Each switch
 * change updates the matching config by its tag, rewrites the cache and sends that single config
 * to the server. The static accessors expose the list and applyConfigs to other classes.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.SettingMessageContent;
import com.belvilor.android.demo.ui.widget.SlipButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigListType;
import unnamed.ConfigFetchTask;
import unnamed.ConfigUpdateTask;
import unnamed.ToastUtil;
import unnamed.JsonParser;
import unnamed.PrefsUtil;

public class PushNoticeSettingActivity extends BaseActivity implements SlipButton.OnChangedListener{
	private SlipButton conversationNoticeSwitch;
	private SlipButton favoriteNoticeSwitch;
	private SlipButton commentNoticeSwitch;
	private SlipButton atNoticeSwitch;
	private SlipButton duipaiNoticeSwitch;
	/**
	 * Starts empty and is replaced by the parsed cache in onCreate; indices 0 to 4 match the five
	 * switches.
	 */
	private List<SettingMessageContent.Config> configs = new ArrayList<>();

	public static List getConfigs(PushNoticeSettingActivity activity) {
		return activity.configs;
	}

	public static List setConfigs(PushNoticeSettingActivity activity, List configs) {
		activity.configs = configs;
		return configs;
	}

	public static void showConfigs(PushNoticeSettingActivity activity, List configs) {
		activity.applyConfigs(configs);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PushNoticeSettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_push_notice_setting);
		initViews();
		String configCache = PrefsUtil.getString("noticeCache", "");
		configs = JsonParser.fromJson(configCache, new ConfigListType(this).getType());
		// The switches are filled only when the cache parses to a non-empty list; fetchConfigs
		// runs either way.
		if(!ToastUtil.isEmpty(configs)) {
			applyConfigs(configs);
		}
		fetchConfigs();

	}

	private void initViews() {
		titleBar.setNaviViewHide();
		titleBar.titleView.setText(R.string.menu_push_notice_settings);
		
		conversationNoticeSwitch = (SlipButton)findViewById(R.id.sl_conversation_notice);
		favoriteNoticeSwitch = (SlipButton)findViewById(R.id.sl_favorite_notice);
		commentNoticeSwitch = (SlipButton)findViewById(R.id.sl_comment_notice);
		atNoticeSwitch = (SlipButton)findViewById(R.id.sl_at_notice);
		duipaiNoticeSwitch = (SlipButton)findViewById(R.id.sl_duipai_notice);
	}
	
	private void applyConfigs(List<SettingMessageContent.Config> configs) {
		// Needs at least five configs, read in a fixed order: conversation, favorite, comment, at,
		// duipai.
		conversationNoticeSwitch.setChecked("1".equals(configs.get(0).isOn));
		favoriteNoticeSwitch.setChecked("1".equals(configs.get(1).isOn));
		commentNoticeSwitch.setChecked("1".equals(configs.get(2).isOn));
		atNoticeSwitch.setChecked("1".equals(configs.get(3).isOn));
		duipaiNoticeSwitch.setChecked("1".equals(configs.get(4).isOn));
		// Listeners are attached only here, so toggling a switch before any config has been
		// applied reports nothing.
		conversationNoticeSwitch.setOnChangedListener(this);
		favoriteNoticeSwitch.setOnChangedListener(this);
		commentNoticeSwitch.setOnChangedListener(this);
		atNoticeSwitch.setOnChangedListener(this);
		duipaiNoticeSwitch.setOnChangedListener(this);

		// Each tag is the switch's index into configs, read back in onChanged.
		conversationNoticeSwitch.setTag(0);
		favoriteNoticeSwitch.setTag(1);
		commentNoticeSwitch.setTag(2);
		atNoticeSwitch.setTag(3);
		duipaiNoticeSwitch.setTag(4);
	} 

	@Override
	public String getPageName() {
		return "pnsettings";
	}

	public void fetchConfigs() {
		new ConfigFetchTask(this).start(SettingMessageContent.class);
	}

	public void saveConfig(SettingMessageContent.Config config) {
		new ConfigUpdateTask(this, config).start(1, SettingMessageContent.class);
	}

	@Override
	public void onChanged(View v, boolean checkState) {
		if(v == conversationNoticeSwitch){
			// Only the conversation switch is also saved to its own local preference.
			PrefsUtil.setBoolean("save_conversation_notice", checkState);
		}

		// Example: turning off the comment switch reads tag 2 and sets configs.get(2).isOn to "0".
		// It then stores the whole list as JSON and sends just that one config.
		SettingMessageContent.Config config = configs.get(Integer.valueOf(v.getTag().toString()));
		if (checkState) {
			config.isOn = "1";
		}else {
			config.isOn = "0";
		}
		PrefsUtil.setString("noticeCache", JsonParser.toJson(configs));
		saveConfig(config);
	}
}
