package com.belvilor.android.framework.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.google.gson.Gson;

import java.io.File;

/**
 * The current user of the app, kept as JSON in the app's preferences so that it outlives the process.
 * A session-id user (no uid) counts as not signed in.
 */
public class Session {

	private static final String PREFS_NAME = "session";
	private static final String KEY_USER = "cur_user";

	private static Session instance;

	private DuiPaiUserInfo curUser;

	public static synchronized Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	private Session() {
		String json = prefs().getString(KEY_USER, null);
		if (json != null) {
			curUser = new Gson().fromJson(json, DuiPaiUserInfo.class);
		}
	}

	private static SharedPreferences prefs() {
		return Application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public DuiPaiUserInfo getCurDpUserInfo() {
		return curUser;
	}

	public boolean isLogined() {
		return curUser != null && !curUser.isSidUser();
	}

	public boolean isCurrentUser(String uid) {
		return curUser != null && uid != null && uid.equals(curUser.uid);
	}

	public void login(DuiPaiUserInfo user) {
		curUser = user;
		saveOrUpdateUserInfo();
	}

	public void logout() {
		curUser = null;
		prefs().edit().remove(KEY_USER).commit();
	}

	/** Stores the current user again after one of its fields changed. */
	public void saveOrUpdateUserInfo() {
		if (curUser != null) {
			prefs().edit().putString(KEY_USER, new Gson().toJson(curUser)).commit();
		}
	}

	/** The app's storage root, without a trailing slash. */
	public String getRootPath() {
		Context context = Application.getContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}
}
