package unnamed;

import android.app.Activity;

/**
 * Downloads the offered app package: in front with a progress notification, or quietly in the
 * background.
 */
public interface DownloadManager {
	void startDownload(Activity activity, int layoutId, int progressId, int textId, int imageId, int largeIcon,
			String failText, String successText, String downloadingText, int smallIcon, Class<?> target);

	void downloadInBackground(Runnable onDone);
}
