package com.belvilor.android.demo.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.game.base.BaseLayer;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.shoot.ui.MainSelectGameView;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.SingleGameOverActivity;
import com.belvilor.android.demo.ui.widget.SlideOnePageGallery;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STMobileFaceAction;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a player in front of the camera tab's game panel and the game on screen. */
final class Play {

	private Play() {
	}

	/** A face as the tracker reports it for each bubble kind (FaceInfo actionType) and mole hole (1 left, 2 nod, 3 right). */
	static STMobileFaceAction face(int type) {
		switch (type) {
			case 1: case 2: return new STMobileFaceAction(0, 0, 0, 2);
			case 3: return new STMobileFaceAction(0, 0, 0, 32);
			case 4: return new STMobileFaceAction(0, 0, 0, 4);
			case 5: return new STMobileFaceAction(0, -30, 0, 0);
			case 6: return new STMobileFaceAction(0, 30, 0, 0);
			case 7: return new STMobileFaceAction(-30, 0, 0, 0);
			case 8: return new STMobileFaceAction(30, 0, 0, 0);
			case 9: return new STMobileFaceAction(0, 0, -20, 0);
			case 10: return new STMobileFaceAction(0, 0, 20, 0);
			case 11: return new STMobileFaceAction(-20, 0, 20, 0);
			case 12: return new STMobileFaceAction(-20, 20, 0, 0);
			case 13: return new STMobileFaceAction(20, 0, -20, 0);
			case 14: return new STMobileFaceAction(20, 20, 0, 0);
			case 17: return new STMobileFaceAction(0, 30, 0, 2);
			case 18: return new STMobileFaceAction(-30, 0, 0, 2);
			case 19: return new STMobileFaceAction(30, 0, 0, 2);
			case 40: return new STMobileFaceAction(-30, 0, 0, 6);
			case 42: return new STMobileFaceAction(0, 0, -20, 6);
			case 43: return new STMobileFaceAction(30, 0, 0, 6);
			default: return new STMobileFaceAction(0, 0, 0, 0);
		}
	}

	/** Shows the face to the camera (null: no face); the game hears it at once, as from a preview frame. */
	static void show(STMobileFaceAction face) {
		STMobileHumanActionNative.feed(face);
		GameController.getInstance().onHumanAction(face);
	}

	/** The camera tab's game panel; picks the game at the given place of the list the backend sent. */
	static MainSelectGameView pick(Activity tab, int index) {
		MainSelectGameView panel = (MainSelectGameView) tab.findViewById(R.id.msg_main_bottom);
		SlideOnePageGallery gallery = (SlideOnePageGallery) panel.findViewById(R.id.sopg_bottom_game);
		for (int i = 0; i < 100 && gallery.getCount() <= index; i++) {
			pause(100);
		}
		gallery.setSelection(index);
		Screens.idle(200);
		return panel;
	}

	/** The layer of the scene in play. */
	static BaseLayer layer() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		return scene == null || scene.getChildren() == null ? null : (BaseLayer) scene.getChildren().get(0);
	}

	/** Lets the game run until its layer is of the given kind (or the time is up). */
	static <T> T until(Class<T> kind, long millis) {
		for (long t = 0; t < millis; t += 100) {
			if (kind.isInstance(layer())) {
				return kind.cast(layer());
			}
			pause(100);
		}
		throw new AssertionError("no " + kind.getSimpleName() + " but " + layer());
	}

	/** Lets the main looper run for the given time, giving the backend and the downloads real time to answer. */
	static void pause(int millis) {
		Screens.idle(millis);
		try {
			Thread.sleep(millis / 4);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Lets the game end and starts the result screen it asks for, waiting up to 10 s more for slow background work. */
	static Activity gameOver(Activity tab) {
		pause(3000);
		for (int i = 0; i < 100; i++) {
			Intent next;
			// the screen-recording permission the camera tab asks for may come first
			while ((next = shadowOf(tab).getNextStartedActivity()) != null) {
				if (SingleGameOverActivity.class.getName().equals(next.getComponent().getClassName())) {
					return Robolectric.buildActivity(SingleGameOverActivity.class, next).setup().get();
				}
			}
			pause(100);
		}
		throw new AssertionError("no game-over screen");
	}

	/** Answers the camera tab's screen-capture request as the system's consent would, and puts a clip where the recorder writes. */
	static void record(MainTabActivity tab) throws Exception {
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		MainTabTest.until(() -> {
			ShadowActivity.IntentForResult next = shadowOf(tab).getNextStartedActivityForResult();
			if (next != null && next.requestCode == 10387) {
				asked[0] = next;
			}
			return asked[0] != null;
		});
		shadowOf(tab).receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent());
		File clip = new File(tab.getScreenRecordPath());
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), "clip".getBytes());
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 1, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
	}

	/** A tap on the game at a point of its 720x1280 design space (origin bottom left). */
	static void tap(Activity activity, float x, float y) {
		View gl = find(activity.getWindow().getDecorView());
		float w = gl.getWidth() == 0 ? 720 : gl.getWidth();
		float h = gl.getHeight() == 0 ? 1280 : gl.getHeight();
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * w / 720, h - y * h / 1280, 0);
		gl.dispatchTouchEvent(up);
		Screens.idle(100);
	}

	private static View find(View v) {
		if (v instanceof CCGLSurfaceView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
