package com.belvilor.android.demo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.ClassifyMusicActivity;
import com.belvilor.android.demo.ui.activities.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music search with a match and without one; a picked photo cropped. */
@RunWith(RobolectricTestRunner.class)

public class MusicAndCropTest {

	@Before
	public void setUp() {
		Screens.freshApp();
		UiScreens.signIn(UiScreens.newUser("listener"));
	}

	private static int search(ClassifyMusicActivity screen, String key) {
		screen.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText(key);
		UiScreens.settle();
		return UiScreens.rows((ListView) screen.findViewById(R.id.search_list)).size();
	}

	@Test
	public void musicSearchMatchAndNone() {
		String id = "m" + System.nanoTime();
		BackendServer.get().store.table("musics").add(Store.map("musicId", id, "title", "Sunny " + id, "singer", "Band"));
		ClassifyMusicActivity screen = UiScreens.open(ClassifyMusicActivity.class, null);
		assertEquals(1, search(screen, id));
		assertEquals(0, search(screen, "none" + id));
	}

	@Test
	public void photoCropped() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
		intent.putExtra("path", photo.getPath());
		intent.putExtra("isFixRatio", true);
		CropActivity crop = UiScreens.open(CropActivity.class, intent);
		crop.findViewById(R.id.btn_action).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("crop_img_path"));
		assertTrue(cropped.getWidth() > 0 && cropped.getWidth() == cropped.getHeight());
	}
}
