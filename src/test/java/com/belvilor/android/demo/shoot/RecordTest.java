package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.belvilor.android.framework.store.model.Music;
import com.belvilor.android.demo.ui.fragments.ArTabFragment;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import unnamed.CacheCleaner;
import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaPlayer.class)
public class RecordTest {

	@Before
	public void setUp() {
		Screens.freshApp();
		ShootScreens.signIn();
	}

	/** The screens' background work (image loads, composing) posts back to the main thread: let it land
	 * before Robolectric resets the looper, so none of it runs during the next test's set-up. */
	@After
	public void settle() {
		Screens.idle(1000);
	}

	/** Holds the record button down for the given time. */
	static void take(View button, long millis) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Screens.idle(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** A music track already downloaded to the music cache, which the device's player can play. */
	static Music music() throws Exception {
		Music music = new Music();
		music.musicId = "m1";
		music.title = "Song";
		music.duration = 30;
		music.url = CacheCleaner.getMusicCacheDir() + "m1.aac";
		new File(music.url).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(music.url)) {
			out.write("aac-track".getBytes());
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.url), new ShadowMediaPlayer.MediaInfo(30000, 0));
		return music;
	}

	/**
	 * Records two takes over a music track and saves them; the decoder shows a first frame of the result, which
	 * becomes the cover.
	 */
	static Activity recordTwoParts() throws Exception {
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(VideoRecorderActivity.TEMP_DIR + "out.mp4"), 0,
				Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ShortVideoRecordActivity.class)
				.putExtra("music", music()).putExtra("source_refer", "choose_music");
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class, start).setup().get();
		View button = recorder.findViewById(R.id.iv_record_controller);
		take(button, 3500);
		take(button, 3500);
		recorder.findViewById(R.id.iv_record_ok).performClick();
		// the parts are joined in the background, then the preview starts
		assertTrue(ShootScreens.await(() -> shadowOf(recorder).peekNextStartedActivity() != null));
		Activity preview = Screens.follow(recorder, 3000);
		final FaceRecord record = (FaceRecord) preview.getIntent().getSerializableExtra("face_record");
		ShootScreens.await(() -> record != null && new File(record.imgUrl).exists());
		return preview;
	}

	@Test
	public void twoPartsMakeOneVideoShownInThePreviewAndKeptAsDraft() throws Exception {
		Activity preview = recordTwoParts();

		assertEquals(VideoSendPreviewActivity.class, preview.getClass());
		// the saving dialog was a small ring, not screen-wide
		View ring = ShadowDialog.getLatestDialog().findViewById(R.id.common_progress_bar);
		assertTrue(ring.getWidth() > 0 && ring.getWidth() < preview.getWindow().getDecorView().getWidth() / 4);
		FaceRecord record = (FaceRecord) preview.getIntent().getSerializableExtra("face_record");
		assertTrue(record.duration >= 7000);
		assertEquals("m1", record.music.musicId);
		assertTrue(new File(VideoRecorderActivity.CUT_MUSIC_PATH).exists());
		assertTrue(new File(record.localPath).length() > 0);

		preview.findViewById(R.id.tv_film_save_drafts).performClick();
		Screens.idle(300);

		List<FaceRecord> drafts = DaoManager.getInstance().getDao(FaceRecord.class).loadAll();
		assertEquals(1, drafts.size());
		assertTrue(drafts.get(0).localPath.startsWith(CacheCleaner.getDraftDir()));
		assertTrue(new File(drafts.get(0).localPath).exists());
	}

	/** 剪音乐 opens the cut panel over the 95 s track; dragging its strip picks the second the music starts from. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void cutMusicPicksWhereTheMusicStarts() throws Exception {
		Music music = music();
		music.duration = 95;
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ShortVideoRecordActivity.class)
				.putExtra("music", music).putExtra("source_refer", "choose_music");
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class, start).setup().get();
		Screens.tap(recorder.findViewById(R.id.tv_camera_title_edit));
		View strip = recorder.findViewById(R.id.hv_horizontal_progress_view);
		assertTrue(Screens.onScreen(strip));

		long t = SystemClock.uptimeMillis();
		for (int x = 600, action = MotionEvent.ACTION_DOWN; x >= 100; x -= 100, action = MotionEvent.ACTION_MOVE) {
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - x, action, x, 30, 0));
		}
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 30, 0));
		Screens.idle(500);
		int second = recorder.clipStartSeconds;
		assertTrue(second > 0);
		assertEquals(String.format("%02d:%02d", second / 60, second % 60),
				((TextView) recorder.findViewById(R.id.tv_music_start_time)).getText().toString());
	}

	@Test
	public void tooShortARecordingIsNotSaved() {
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class).setup().get();
		take(recorder.findViewById(R.id.iv_record_controller), 2000);
		recorder.findViewById(R.id.iv_record_ok).performClick();

		assertEquals(recorder, Screens.follow(recorder, 2000));
	}

	/** With the filter set on the device, the filter button lays out the filters on the screen; a tap picks one and names it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void filterButtonListsTheFiltersAndATapPicksOne() throws Exception {
		ShootScreens.filterSet();
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class).setup().get();
		Screens.tap(recorder.findViewById(R.id.tv_camera_title_filter));
		assertTrue(ShootScreens.await(() -> ShootScreens.filters(recorder) != null && ShootScreens.filters(recorder).getChildCount() > 1));
		Screens.tap(ShootScreens.filters(recorder).getChildAt(1));
		TextView name = recorder.findViewById(R.id.tv_filter_name);
		assertTrue(name.isShown());
		assertEquals(recorder.getResources().getStringArray(R.array.filter_name)[1], name.getText().toString());
	}

	@Test
	public void arPanelListsTheStoredStickers() throws Exception {
		String tab = "t" + System.nanoTime();
		BackendServer.get().store.table("ar_tabs").add(Store.map("tabId", tab, "name", "萌"));
		BackendServer.get().store.table("ar_resources").add(Store.map("id", "ar" + tab, "tabId", tab, "version", "1"));
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class).setup().get();
		recorder.findViewById(R.id.iv_record_ar).performClick();
		assertTrue(ShootScreens.await(() -> {
			for (Fragment panel : recorder.getSupportFragmentManager().getFragments()) {
				for (Fragment f : panel.getChildFragmentManager().getFragments()) {
					GridView grid = f instanceof ArTabFragment && f.getView() != null ? f.getView().findViewById(R.id.res_grid_view) : null;
					if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 1) {
						return true;
					}
				}
			}
			return false;
		}));
	}
}
