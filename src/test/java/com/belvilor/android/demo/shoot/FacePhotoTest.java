package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacePhotoTest {

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	@Test
	public void shotIsSavedPreviewedAndChosen() {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceCameraActivity.class).putExtra("output", photo.getPath());
		FaceCameraActivity camera = Robolectric.buildActivity(FaceCameraActivity.class, start).setup().get();
		Screens.idle(300);

		camera.findViewById(R.id.iv_camera_shot).performClick();
		Activity preview = Screens.follow(camera, 500);

		assertEquals(PicturePreviewActivity.class, preview.getClass());
		assertTrue(photo.length() > 0);
		preview.findViewById(R.id.iv_pic_choose).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
	}
}
