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

	/**
	 * Whether a thread other than this one runs code that is not the JDK's or the test runner's (not waiting, sleeping
	 * or blocked in accept/select).
	 */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			StackTraceElement[] stack = thread.getValue();
			if (thread.getKey() == Thread.currentThread() || state == Thread.State.WAITING
					|| state == Thread.State.TIMED_WAITING || stack.length == 0
					|| stack[0].getMethodName().matches("accept|select|wait")) {
				continue;
			}
			for (StackTraceElement frame : stack) {
				if (!frame.getClassName().matches("(java|javax|jdk|sun|com\\.sun|org\\.robolectric|org\\.apache\\.maven|org\\.junit)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}
}
