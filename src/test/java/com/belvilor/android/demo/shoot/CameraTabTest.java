package com.belvilor.android.demo.shoot;

import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.shoot.ui.CameraActionView;
import com.belvilor.android.demo.ui.activities.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {

	@Before
	public void setUp() {
		Screens.freshApp();
		ShootScreens.signIn();
	}

	@Test
	public void cameraTabPreviewsAndOpensTheBeautyPanel() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Screens.idle(500);

		CameraActionView camera = (CameraActionView) main.findViewById(R.id.cav_action);
		assertNotNull(camera);
		assertNotNull(camera.getMediaRecorder().mCameraDisplay.cameraController.getCamera());
		View panel = camera.findViewById(R.id.bfal_layout);
		assertFalse(panel.isShown());

		camera.findViewById(R.id.tv_camera_beauty).performClick();
		Screens.idle(100);

		assertTrue(panel.isShown());
	}
}
