package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Reads the update service's answer and downloads the offered package to
 * filesDir/APP_NAME_versionCode.apk, the file AppUpdater installs.
 */
public class UpdateManager implements DownloadManager {
	private static final int NOTIFICATION_ID = 0x5550;
	private static UpdateManager instance;

	private UpdateInfo current;
	private boolean downloading;

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/** The offered version when it is newer than this build, else null. */
	public UpdateInfo parseUpdateInfo(String result) {
		if (StringUtil2.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			int versionCode = json.optInt("versionCode");
			if (versionCode <= Application.getInstance().getVersionCode() || StringUtil2.isEmpty(json.optString("url"))) {
				return null;
			}
			UpdateInfo info = new UpdateInfo();
			info.versionCode = versionCode;
			info.versionName = json.optString("versionName");
			info.description = json.optString("description");
			info.forceUpdate = json.optBoolean("forceUpdate");
			info.url = json.optString("url");
			current = info;
			return info;
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
	}

	public Intent getInstallIntent(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private File apkFile(Context context, UpdateInfo info) {
		return new File(context.getFilesDir(), AppConfig.APP_NAME + "_" + info.versionCode + ".apk");
	}

	@Override
	public void startDownload(final Activity activity, final int layoutId, final int progressId, final int textId,
			final int imageId, final int largeIcon, final String failText, final String successText,
			final String downloadingText, final int smallIcon, final Class<?> target) {
		final Context context = activity.getApplicationContext();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		views.setImageViewResource(imageId, largeIcon);
		final PendingIntent content = PendingIntent.getActivity(context, 0, new Intent(context, target),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		final Handler main = new Handler(Looper.getMainLooper());
		download(context, new Progress() {
			@Override
			public void onProgress(final int percent) {
				main.post(new Runnable() {
					@Override
					public void run() {
						views.setProgressBar(progressId, 100, percent, false);
						views.setTextViewText(textId, downloadingText + " " + percent + "%");
						manager.notify(NOTIFICATION_ID, build(context, views, smallIcon, content));
					}
				});
			}

			@Override
			public void onDone(final File apk) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (apk == null) {
							views.setTextViewText(textId, failText);
							manager.notify(NOTIFICATION_ID, build(context, views, smallIcon, content));
						} else {
							views.setTextViewText(textId, successText);
							views.setProgressBar(progressId, 100, 100, false);
							manager.notify(NOTIFICATION_ID, build(context, views, smallIcon, content));
							context.startActivity(getInstallIntent(apk.getAbsolutePath()));
						}
					}
				});
			}
		});
	}

	@Override
	public void downloadInBackground(final Runnable onDone) {
		download(Application.getInstance(), new Progress() {
			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void onDone(File apk) {
				if (onDone != null) {
					onDone.run();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private Notification build(Context context, RemoteViews views, int smallIcon, PendingIntent content) {
		Notification notification = new Notification.Builder(context).setSmallIcon(smallIcon).setContentIntent(content)
				.setOngoing(false).build();
		notification.contentView = views;
		return notification;
	}

	private interface Progress {
		void onProgress(int percent);

		void onDone(File apk);
	}

	private synchronized void download(final Context context, final Progress progress) {
		final UpdateInfo info = current;
		if (info == null || downloading) {
			return;
		}
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = apkFile(context, info);
				File part = new File(apk.getPath() + ".part");
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(info.url).openConnection();
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(part);
					byte[] buf = new byte[16 * 1024];
					int n;
					long done = 0;
					int last = -1;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != last) {
							last = percent;
							progress.onProgress(percent);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					progress.onDone(part.renameTo(apk) ? apk : null);
				} catch (Exception e) {
					LogUtil.logException(e);
					IOUtils.closeQuietly(out);
					IOUtils.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
					part.delete();
					progress.onDone(null);
				} finally {
					synchronized (UpdateManager.this) {
						downloading = false;
					}
				}
			}
		}).start();
	}
}
