package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.shoot.ui.CameraActionView;
import com.belvilor.android.demo.ui.activities.GameVideoListActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;
import unnamed.GridCardAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

	/** A message-list intent while the camera tab shows pauses the capture behind the message tab. */
	@Test
	public void messageIntentPausesTheCamera() {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		Screens.idle(500);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		controller.newIntent(new Intent(main, MainTabActivity.class).putExtra("selectTab", MainTabActivity.TAB_MESSAGE));
		Screens.idle(300);

		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * With the filter set on the device, the beauty button opens the filter tab with the filters laid out on the screen,
	 * and a tap picks one; the AR panel shows no filter or beauty tabs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void filterTabListsTheFiltersAndTheArPanelHasNoTabs() throws Exception {
		ShootScreens.filterSet();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Screens.idle(500);
		Screens.tap(main.findViewById(R.id.tv_camera_beauty));
		assertTrue(ShootScreens.await(() -> ShootScreens.filters(main) != null && ShootScreens.filters(main).getChildCount() > 1));
		GridView filters = ShootScreens.filters(main);
		Screens.tap(filters.getChildAt(1));
		TextView picked = (TextView) ((ViewGroup) filters.getChildAt(1)).getChildAt(1);
		assertEquals(main.getResources().getColor(R.color.camera_theme_selected_bgcolor), picked.getCurrentTextColor());

		main.findViewById(R.id.bfal_layout).performClick();
		Screens.tap(main.findViewById(R.id.tv_camera_ar));
		assertFalse(main.findViewById(R.id.rl_camera_sel_filter).isShown());
		assertFalse(main.findViewById(R.id.rl_camera_sel_beauty).isShown());
	}

	/** The game-video entry opens the list of the selected game's videos the backend holds. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gameVideoListOpensFromTheCameraTab() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Screens.idle(500);
		for (String wid : new String[]{"gv1" + System.nanoTime(), "gv2" + System.nanoTime()}) {
			BackendServer.get().store.table("videos").add(Store.map("wid", wid, "uid", "u1", "gid", 1, "title", wid));
		}
		// the entry opens the game the panel selected from the backend's list
		assertTrue(ShootScreens.await(() -> main.findViewById(R.id.ll_game_mode).getVisibility() == View.VISIBLE));
		main.findViewById(R.id.tv_main_video_entry).performClick();
		Activity list = Screens.follow(main, 100);
		assertTrue(list instanceof GameVideoListActivity);
		ListView rows = list.findViewById(R.id.v_list);
		GridCardAdapter cards = (GridCardAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertTrue(ShootScreens.await(() -> cards.getList() != null && cards.getList().size() == 2));
	}

	/** With no game running, back asks nothing and a second back leaves the app. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backWithNoGameTwiceLeavesTheApp() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Screens.idle(500);
		main.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
