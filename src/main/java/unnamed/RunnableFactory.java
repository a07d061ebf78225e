package unnamed;

import com.belvilor.android.demo.shoot.VideoRecorderActivity;

/**
 * The main-thread step the recorder runs when the face engine is not authorized.
 */
public class RunnableFactory {

	private RunnableFactory() {
	}

	public static Runnable create() {
		return new Runnable() {
			@Override
			public void run() {
				VideoRecorderActivity.requestAuthorization();
			}
		};
	}
}
