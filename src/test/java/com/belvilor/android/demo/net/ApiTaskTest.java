package com.belvilor.android.demo.net;

import android.os.Looper;

import com.belvilor.android.demo.content.ServiceConfigContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import backend.BackendServer;
import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.HostListLoader;
import unnamed.PrefsUtil;
import unnamed.UrlConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

	@Test
	public void serverDownHttpErrorAndBadJsonReachOnErrorOnMainThread() throws Exception {
		String base = BackendServer.start();
		BackendServer.get().on("test/echo", new BackendServer.Endpoint() {
			@Override
			public Object handle(BackendServer.Request request) {
				return request.param("text");
			}
		});
		ServerSocket socket = new ServerSocket(0);
		String down = "http://127.0.0.1:" + socket.getLocalPort() + "/lian/config/get.json";
		socket.close();

		assertEquals(-1, failure(down).code);
		assertEquals(404, failure(base + "lian/no/such.json").code);
		assertEquals(200, failure(base + "test/echo?text=%7Bnot+json").code);
	}

	@Test
	public void hostSettingPointsEveryHostAtTheStandIn() throws Exception {
		String base = BackendServer.start();
		UrlConfig.instance = null;
		new HostListLoader().requestHosts();
		for (int i = 0; i < 200 && !base.equals(PrefsUtil.getString("url_waqu_api", null)); i++) {
			idle();
		}
		assertEquals(base, PrefsUtil.getString("url_static_api", null));
		assertTrue(BackendServer.get().log.toString().contains("GET /hosts.json?"));
		assertTrue(UrlConfig.getInstance().configGetUrl.startsWith(base));
		assertTrue(UrlConfig.getInstance().sensitiveWordUrl.startsWith(base));
		assertTrue(UrlConfig.getInstance().feedbackSendUrl.startsWith(base));
	}

	private static ApiError failure(final String url) throws Exception {
		final ApiError[] error = new ApiError[1];
		new ApiTask<ServiceConfigContent>() {
			@Override
			protected String generalUrl() {
				return url;
			}

			@Override
			protected void onSuccess(ServiceConfigContent result) {
				fail("success from " + url);
			}

			@Override
			protected void onError(int code, ApiError e) {
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				error[0] = e;
			}

			@Override
			protected void onAuthFailure(int code) {
				fail("auth failure from " + url);
			}
		}.start(ServiceConfigContent.class);
		for (int i = 0; i < 200 && error[0] == null; i++) {
			idle();
		}
		return error[0];
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
