package com.belvilor.android.demo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.Map;

/**
 * The app's background threads (image loads, requests, composing) may post to the main thread after a test has
 * ended. Such a message belongs to the finished test: before the next test's application is set up, let the
 * threads still in the app's code finish (up to 5 s), then drop what they posted, instead of running it against
 * no application.
 */
public class StaleMainMessages implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		for (int i = 0; i < 100 && busy(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		ShadowPausedLooper.resetLoopers();
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				String type = frame.getClassName();
				if (type.startsWith("com.belvilor.") || type.startsWith("unnamed.")) {
					return true;
				}
			}
		}
		return false;
	}
}
