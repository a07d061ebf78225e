package com.belvilor.android.demo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * The start command (README): runs the app under Robolectric as Android would, against the backend
 * stand-in, and prints the screen it lands on. Not a test: surefire runs it only when named
 * (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String host = BackendServer.start();
		Screens.freshApp();
		System.out.println("backend stand-in: " + host);

		Activity screen = Screens.launchApp();

		System.out.println("== backend requests ==");
		for (String line : BackendServer.get().log) {
			System.out.println("  " + line);
		}
		System.out.println("== landed on: " + screen.getClass().getName());
		for (String text : Screens.texts(screen)) {
			System.out.println("  " + text);
		}
		File png = Screens.snapshot(screen, new File("target/start-" + screen.getClass().getSimpleName() + ".png"));
		System.out.println("== screenshot: " + png.getPath());
		BackendServer.stop();
	}
}
