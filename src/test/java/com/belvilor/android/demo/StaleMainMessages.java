package com.belvilor.android.demo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The app's background threads (image loads, requests, composing) may post to the main thread after a test has
 * ended and Robolectric has reset the loopers. Such a message belongs to the finished test: drop it before the
 * next test's application is set up, instead of running it against no application.
 */
public class StaleMainMessages implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		ShadowPausedLooper.resetLoopers();
	}
}
