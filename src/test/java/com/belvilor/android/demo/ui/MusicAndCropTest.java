package com.belvilor.android.demo.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.shoot.ui.MusicStyleDetailActivity;
import com.belvilor.android.demo.ui.activities.ChoosePhotoActivity;
import com.belvilor.android.demo.ui.activities.ClassifyMusicActivity;
import com.belvilor.android.demo.ui.activities.CropActivity;
import com.belvilor.android.demo.ui.activities.FavoriteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music search with a match and without one; photos picked from the gallery; a photo cropped. */
@RunWith(RobolectricTestRunner.class)

public class MusicAndCropTest {

	@Before
	public void setUp() {
		Screens.freshApp();
		UiScreens.signIn(UiScreens.newUser("listener"));
	}

	/** searches {@code key}; the answer lists {@code found} tracks */
	private static void search(ClassifyMusicActivity screen, String key, int found) {
		screen.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText(key);
		ListView list = screen.findViewById(R.id.search_list);
		MainTabTest.until(() -> (list.getAdapter() == null ? 0 : Screens.rows(list).size()) == found);
	}

	@Test
	public void musicSearchMatchAndNone() {
		String id = "m" + System.nanoTime();
		BackendServer.get().store.table("musics").add(Store.map("musicId", id, "title", "Sunny " + id, "singer", "Band"));
		ClassifyMusicActivity screen = UiScreens.open(ClassifyMusicActivity.class, null);
		search(screen, id, 1);
		search(screen, "none" + id, 0);
	}

	@Test
	public void musicCategoriesFillTheGridAndListTheirMusic() {
		String id = "c" + System.nanoTime();
		BackendServer.get().store.table("musics").add(Store.map("musicId", "m" + id, "title", "Rain", "singer", "Band", "cateId", id, "cateName", "Jazz"));
		ClassifyMusicActivity screen = UiScreens.open(ClassifyMusicActivity.class, null);
		GridView grid = screen.findViewById(R.id.gv_classify_music);
		MainTabTest.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals("Jazz", ((CardContent.Card) grid.getAdapter().getItem(0)).musicCate.name);
		grid.performItemClick(null, 0, 0);
		MusicStyleDetailActivity style = UiScreens.next(screen, MusicStyleDetailActivity.class);
		MainTabTest.until(() -> !Screens.rows((ListView) style.findViewById(R.id.music_style_list)).isEmpty());
		assertEquals(1, Screens.rows((ListView) style.findViewById(R.id.music_style_list)).size());
	}

	/** A music collected in the music screen is listed on 我的点赞. */
	@Test
	public void collectedMusicIsListedOnTheFavourites() {
		String id = "f" + System.nanoTime();
		BackendServer.get().store.table("musics").add(Store.map("musicId", id, "title", "Fav " + id, "singer", "Band"));
		ClassifyMusicActivity screen = UiScreens.open(ClassifyMusicActivity.class, null);
		search(screen, id, 1);
		Screens.rows((ListView) screen.findViewById(R.id.search_list)).get(0).findViewById(R.id.iv_fav_music).performClick();
		MainTabTest.until(() -> BackendServer.get().store.table("music_collect").toString().contains(id));
		FavoriteListActivity.start(screen);
		ListView favourites = UiScreens.next(screen, FavoriteListActivity.class).findViewById(R.id.lv_main_list);
		MainTabTest.until(() -> Screens.rows(favourites).size() == 1);
		assertTrue(Screens.texts(Screens.rows(favourites).get(0)).contains("Fav " + id));
	}

	/** The gallery as a phone's media store lists it: one PNG on the device. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN});
			cursor.addRow(new Object[]{path, System.currentTimeMillis()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	private static File photo() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}

	@Test
	public void photosPicked() throws Exception {
		Gallery.path = photo().getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		ChoosePhotoActivity screen = UiScreens.open(ChoosePhotoActivity.class, null);
		GridView grid = screen.findViewById(R.id.gv_meida_list);
		grid.performItemClick(null, 0, 0);
		screen.findViewById(R.id.tv_send).performClick();
		List<?> picked = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("images");
		assertEquals(1, picked.size());
	}

	@Test
	public void photoCropped() throws Exception {
		File photo = photo();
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
