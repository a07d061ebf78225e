package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.ui.activities.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.GridCardAdapter;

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

	/**
	 * A photo shot on the camera tab, saved to 脸神相册 and shared to QQ好友 from its preview: both answer, and the
	 * 相册 tab of the user's page shows it.
	 */
	@Test
	public void cameraTabPhotoGoesToTheAlbumAndToQq() {
		ShootScreens.signIn();
		MainTabActivity main = (MainTabActivity) Screens.launchApp();
		main.findViewById(R.id.iv_main_camera_shot).performClick();
		Activity preview = Screens.follow(main, 500);
		assertEquals(PicturePreviewActivity.class, preview.getClass());

		Screens.share(preview, "脸神相册");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Screens.runUploadService();
		MainTabTest.until(() -> "成功保存到脸神相册".equals(ShadowToast.getTextOfLatestToast()));
		Screens.share(preview, "QQ好友");
		MainTabTest.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		GridCardAdapter grid = Screens.works(Screens.ownPage(main));
		MainTabTest.until(() -> grid.getList().size() == 1 && grid.getList().get(0).photo != null);
		assertTrue(grid.getList().get(0).photo.smallImgUrl.endsWith(".jpg"));
	}
}
