package com.belvilor.android.demo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.demo.upload.service.UploadLiveService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts screens the way Android would and reads what they show. */
public final class Screens {

	private Screens() {
	}

	/**
	 * Robolectric makes a new Application for each test while static fields live on: point the app's
	 * singletons that hold the Application or the signed-in user at this test's fresh state. Starts the
	 * backend stand-in (once) and so sets the host setting to it.
	 */
	public static void freshApp() {
		try {
			backend.BackendServer.start();
			answerLeftRequests();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		setStatic(WaquApplication.class, "instance", RuntimeEnvironment.getApplication());
		setStatic(com.belvilor.android.framework.session.Session.class, "instance", null);
		setStatic(unnamed.UrlConfig.class, "instance", null);
		setStatic(unnamed.ProxyCacheManager.class, "instance", null);
		// the image loader, set up once, kept the files folder of an earlier test for its disk cache
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
	}

	/**
	 * The requests an earlier test left under way answer now, into the session they were made for: run later, a
	 * user sync would copy that user's IM signature into the next signed-in user. An answer that fails there
	 * (its screen or user gone) belongs to that test.
	 */
	private static void answerLeftRequests() throws Exception {
		java.lang.reflect.Field f = unnamed.ApiTask.class.getDeclaredField("POOL");
		f.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
		for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
			Thread.sleep(20);
		}
		for (int i = 0; i < 50; i++) {
			try {
				ShadowLooper.idleMainLooper();
				return;
			} catch (RuntimeException late) {
				// the next message runs on
			}
		}
	}

	public static void setStatic(Class<?> type, String field, Object value) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the LAUNCHER activity from the manifest, lets the splash run out, and starts the screen it routes to. */
	public static Activity launchApp() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
		return follow(splash, 3000);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launcherClass(Intent launcher) {
		try {
			return (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for the given time (with background work posting back), then starts the next screen. */
	public static Activity follow(Activity from, long millis) {
		idle(millis);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			return from;
		}
		Activity activity = Robolectric.buildActivity(launcherClass(next), next).setup().get();
		idle(300);
		return activity;
	}

	/** Lets main-looper time pass in small steps, giving background threads the real time to answer. */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Android runs the upload service the app started, and it counts as running. */
	public static void runUploadService() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		org.junit.Assert.assertEquals(UploadLiveService.class.getName(), started.getComponent().getClassName());
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, UploadLiveService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		Robolectric.buildService(UploadLiveService.class, started).create().startCommand(0, 1);
	}

	/** Taps the share target with this label on the screen's share view. */
	public static void share(Activity screen, String label) {
		com.belvilor.android.demo.game.widget.GameShareView view = screen.findViewById(R.id.v_game_share_view);
		for (int i = 0; i < view.mAdapter.getCount(); i++) {
			if (label.equals(view.mAdapter.getList().get(i).label)) {
				view.mShareGridView.performItemClick(null, i, i);
			}
		}
	}

	/** Opens the signed-in user's own page from the main screen's me tab, as its header does. */
	public static com.belvilor.android.demo.ui.activities.PersonalPageActivity ownPage(Activity main) {
		main.findViewById(R.id.radio_tab_user).performClick();
		main.findViewById(R.id.ll_user_info).performClick();
		return (com.belvilor.android.demo.ui.activities.PersonalPageActivity) follow(main, 300);
	}

	/** The works grid of a personal page. */
	public static unnamed.GridCardAdapter works(Activity page) {
		return (unnamed.GridCardAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) page.findViewById(R.id.person_works_list)).getAdapter()).getWrappedAdapter();
	}

	/** The texts of the visible text views, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The visible texts of one view (a list row, say), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	/** The rows of a list (without its header and footer views). */
	public static List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getView(i, null, list));
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Whether the image view shows the picture of the url, as the app's image loader keeps it. */
	public static boolean shows(android.widget.ImageView view, String url) {
		return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap() == unnamed.ImageLoader2.getCachedBitmap(url);
	}

	/** Whether the view lies wholly on the screen as laid out (not cut off by a parent or the screen's edge). */
	public static boolean onScreen(View view) {
		Rect r = new Rect();
		return view.isShown() && view.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0
				&& r.width() == view.getWidth() && r.height() == view.getHeight();
	}

	/** A finger's tap on the screen at the middle of the view: whatever lies on top there gets it. */
	public static void tap(View view) {
		org.junit.Assert.assertTrue(view + " is not on the screen", onScreen(view));
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		idle(200);
	}

	/** Draws the screen into a PNG file (needs the native graphics mode). */
	public static File snapshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
