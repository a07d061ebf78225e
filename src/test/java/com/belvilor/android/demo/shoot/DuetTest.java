package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.app.Dialog;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuetTest {

	@Before
	public void setUp() {
		Screens.freshApp();
		ShootScreens.signIn();
	}

	/** The screens' background work (image loads, composing) posts back to the main thread: let it land
	 * before Robolectric resets the looper, so none of it runs during the next test's set-up. The downloaded video goes:
	 * the cache outlives the test, and a later test's own w7 would find it there and never download (DuetInviteTest). */
	@After
	public void settle() {
		Screens.idle(1000);
		new File(VideoRecorderActivity.DUET_PREFIX + "w7.mp4").delete();
	}

	/** Records a duet of a downloaded video and picks a mode in the dialog; returns the next screen. */
	static Activity duet(int modeView, String wid) throws Exception {
		// the other video as the recorder wrote it, downloaded to the duet cache name
		File other = new File(VideoRecorderActivity.DUET_PREFIX + wid + ".mp4");
		other.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(other)) {
			out.write("part 0 7000ms audio=true\n".getBytes());
		}
		FaceVideo video = new FaceVideo(wid);
		video.type = 1;
		video.duration = 7000;
		BaseActivity host = Robolectric.buildActivity(VideoViewActivity.class,
				new android.content.Intent().putExtra("videoPath", other.getPath())).setup().get();
		DuetVideoRecordActivity.startFromVideo(host, other.getPath(), true, video, "test", wid);
		DuetVideoRecordActivity duet = (DuetVideoRecordActivity) Screens.follow(host, 300);

		RecordTest.take(duet.findViewById(R.id.iv_record_controller), 7500);
		duet.findViewById(R.id.iv_record_ok).performClick();
		Dialog mode = ShadowDialog.getLatestDialog();
		mode.findViewById(modeView).performClick();
		// the duet is composed in the background, then the next screen starts
		assertTrue(ShootScreens.await(() -> shadowOf(duet).peekNextStartedActivity() != null));
		return Screens.follow(duet, 3000);
	}

	@Test
	public void duetOfADownloadedVideoIsComposedAndPreviewed() throws Exception {
		Activity preview = duet(R.id.lv_record_face, "w7");

		assertEquals(VideoSendPreviewActivity.class, preview.getClass());
		FaceRecord record = (FaceRecord) preview.getIntent().getSerializableExtra("face_record");
		assertEquals(2, record.type);
		assertEquals("w7", record.sourceWid);
		assertTrue(new File(record.localPath).exists());
		assertTrue(new File(record.selfVideoPath).exists());
	}

	@Test
	public void wallModeAlternatesTheTwoVideosIntoOne() throws Exception {
		Activity wall = duet(R.id.lv_record_mtq, "w7");
		assertEquals(MtqVideoRecordActivity.class, wall.getClass());

		Screens.idle(4000);
		wall.findViewById(R.id.iv_record_ok).performClick();
		assertTrue(ShootScreens.await(() -> shadowOf(wall).peekNextStartedActivity() != null));
		Activity preview = Screens.follow(wall, 2000);

		assertEquals(VideoSendPreviewActivity.class, preview.getClass());
		FaceRecord record = (FaceRecord) preview.getIntent().getSerializableExtra("face_record");
		assertEquals(3, record.type);
		assertTrue(new File(record.localPath).length() > 0);
	}
}
