/*
 * Checks a server for a newer app version and guides the user to install it. checkUpdate sends the
 * version code, launch count and install times; on success it first deletes stale downloaded APKs,
 * then parses the reply and shows a dialog whose buttons reach onUpdateConfirm and onUpdateCancel
 * through two listener classes. Downloads live in the app's files directory named
 * APP_NAME_versionCode.apk, a pattern the cleanup parses and both button handlers build, so all
 * three must stay in step.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.framework.Application;

import java.io.File;

public class AppUpdater {

    /**
     * manual marks a user-started check: only then is the stats report sent and the up-to-date
     * toast shown.
     */
    public static void checkUpdate(final Activity activity, final boolean manual) {
        new ApiTask() {
            @Override
            protected void onSuccess(Object rs) {
                // The result is cast to String, so the task must deliver the raw response text.
                handleResponse((String) rs);
            }

            @Override
            protected void onAuthFailure(int status) {
            }

            @Override
            protected void onError(int statusCode, ApiError error) {

            }

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("app", AppConfig.APP_NAME);
                params.add("versionCode", Application.getInstance().getVersionCode());
                params.add("launchCount", PrefsUtil.getInt("flag_app_launch_count", 1));
                putInstallTimes(params, activity);
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().appUpdateUrl);
            }

            protected void handleResponse(String result) {
                deleteOldApks(activity);
                showUpdateDialog(activity, result, manual);
            }
        }.start();
    }

    /**
     * Adds install and update timestamps from PackageInfo; if the lookup fails the error is logged
     * and the request is sent without them.
     */
    private static void putInstallTimes(RequestParams params, Activity activity) {
        try {
            PackageInfo packageInfo = Application.getInstance().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            params.add("firstInstallTime", packageInfo.firstInstallTime);
            params.add("lastUpdateTime", packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Reads the version between the last underscore and .apk, so APP_NAME_120.apk gives 120, and
     * deletes the file when 120 is at or below the running version code. Only the first matching
     * file is handled; a non-numeric tail throws NumberFormatException, logged by the catch below.
     */
    private static void deleteOldApks(Activity activity) {
        try {
            File[] files = activity.getFilesDir().listFiles();
            for (File f : files) {
                String name = f.getName();
                if (f.isFile() && name.contains(AppConfig.APP_NAME)
                        && name.endsWith(".apk")) {
                    int t = Integer.valueOf(name.substring(
                            name.lastIndexOf("_") + 1, name.lastIndexOf(".apk")));
                    if (t <= WaquApplication.getInstance().getVersionCode()) {
                        CacheCleaner.deleteFile(f.getAbsolutePath());
                    }
                    return;
                }
            }
        } catch (RuntimeException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * A null parse means no update: no dialog, and only a manual check tells the user the app is
     * current.
     */
    public static void showUpdateDialog(final Activity activity, String result, boolean manual) {
        final UpdateInfo update = UpdateManager.getInstance().parseUpdateInfo(result);
        if (manual) {
            StatsReporter.getInstance().report("esetting", new String[]{"type:vercheck", "dto:" + (update == null ? 0 : 1)});
        }
        if (update != null) {
            final UpdateDialog dialog = new UpdateDialog(activity);
            // Literal backslash-n pairs from the server become real line breaks; an empty
            // description gets a fixed fallback text.
            dialog.setContent(StringUtil2.isNotEmpty(update.description) ? update.description.replace("\\n", "\n") : "更新最新包");
            // A forced update makes the dialog non-cancelable, leaving only its two buttons.
            dialog.setCancelable(!update.forceUpdate);
            dialog.setSureListener(UpdateConfirmListener.create(dialog, activity, update));
            dialog.setCancelListener(UpdateCancelListener.create(dialog, activity, update));
            if (!activity.isFinishing()) {
                dialog.showIfAvailable();
            }
        } else if (manual) {
            ToastUtil.show(activity, "当前已经是最新版本", 1);
        }
    }

    /**
     * Installs an APK already downloaded for update.versionCode; otherwise starts a download with
     * a progress notification. A forced update then finishes the activity either way, and any
     * exception is logged instead of escaping the click.
     */
    static void onUpdateConfirm(UpdateDialog dialog, Activity activity, UpdateInfo update, View v) {
        dialog.dismissIfAvailable();
        try {
            String fileApkPath = activity.getFilesDir().getAbsolutePath()
                    + File.separator + AppConfig.APP_NAME + "_" + update.versionCode + ".apk";
            File file = new File(fileApkPath);
            if (file.exists()) {
                Intent i = UpdateManager.getInstance().getInstallIntent(fileApkPath);
                activity.startActivity(i);
            } else {
                DownloadManager updater = UpdateManager.getInstance();
                String fail = activity.getString(R.string.update_failure);
                String success = activity.getString(R.string.update_success);
                String downloading = activity.getString(R.string.downloading);
                int largeIcon = R.drawable.app_icon;
                if (Build.VERSION.SDK_INT >= 21) {
                }
                int smallIcon = R.drawable.app_icon;
                Class<?> cls = activity.getClass();
                updater.startDownload(activity, R.layout.download_notification,
                        R.id.down_pb, R.id.down_tv, R.id.down_img,
                        largeIcon, fail, success, downloading, smallIcon, cls);
            }
            if (update.forceUpdate) {
                activity.finish();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * If the target APK is missing and a network is available, it is fetched in the background so
     * a later confirm can install it directly; a forced update still finishes the activity.
     */
    static void onUpdateCancel(UpdateDialog dialog, Activity activity, UpdateInfo update, View v) {
        dialog.dismissIfAvailable();
        try {
            String fileApkPath = activity.getFilesDir().getAbsolutePath()
                    + File.separator + AppConfig.APP_NAME + "_" + update.versionCode + ".apk";
            File file = new File(fileApkPath);
            if (!file.exists()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    DownloadManager updater = UpdateManager.getInstance();
                    updater.downloadInBackground(null);
                }
            }
            if (update.forceUpdate) {
                activity.finish();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
