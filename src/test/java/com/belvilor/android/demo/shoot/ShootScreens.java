package com.belvilor.android.demo.shoot;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.Map;

import backend.BackendServer;

/** Test helper of the shooting area: a backend user signed in on the device. */
final class ShootScreens {

	private ShootScreens() {
	}

	/** Lets the main looper run until the condition holds, giving background work up to ten real seconds. */
	static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			com.belvilor.android.demo.Screens.idle(100);
			Thread.sleep(20);
		}
		return condition.call();
	}

	/** Puts the filter set on the device's storage, where the recorders look for it. */
	static void filterSet() throws Exception {
		java.io.File res = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "res");
		res.mkdirs();
		new java.io.FileOutputStream(new java.io.File(res, "filters")).close();
	}

	/** The grid of the filter panel the screen shows, or null. */
	static android.widget.GridView filters(android.support.v4.app.FragmentActivity screen) {
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.belvilor.android.demo.shoot.ui.FilterFragment && f.getView() != null) {
				return f.getView().findViewById(com.belvilor.android.demo.R.id.res_grid_view);
			}
		}
		return null;
	}

	static DuiPaiUserInfo signIn() {
		Map<String, Object> user = BackendServer.get().store.newPhoneUser("139" + (10000000 + (System.nanoTime() % 89999999)));
		DuiPaiUserInfo info = new DuiPaiUserInfo();
		info.uid = (String) user.get("uid");
		info.nickName = (String) user.get("nickName");
		info.source = "MO";
		Session.getInstance().login(info);
		return info;
	}
}
