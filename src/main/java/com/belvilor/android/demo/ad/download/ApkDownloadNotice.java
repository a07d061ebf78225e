package com.belvilor.android.demo.ad.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ad.SystemUtil;
import com.belvilor.android.demo.ad.listener.MDownloadListener;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.CacheCleaner;
import unnamed.LogUtil;

/**
 * Downloads one advertised APK into the download directory with a progress notification, reports to the
 * listener on the main thread, and asks to install the file when it is complete.
 */
public class ApkDownloadNotice {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WaquAdvertisement advert;
    private MDownloadListener listener;

    public ApkDownloadNotice(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdvert(WaquAdvertisement advert) {
        this.advert = advert;
    }

    public void setDownloadListener(MDownloadListener listener) {
        this.listener = listener;
    }

    public void downloadApkAndNotice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "apk-download").start();
    }

    private void download() {
        final WaquAdvertisement ad = advert;
        final String apkName = SystemUtil.generateApkName(ad.packageName, ad.versionCode);
        File dir = new File(CacheCleaner.getDownloadApkDir());
        dir.mkdirs();
        final File target = new File(dir, apkName);
        File part = new File(dir, apkName + ".tmp");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = ad.url.hashCode();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ad.url).openConnection();
            final long total = connection.getContentLengthLong();
            post(new Runnable() {
                public void run() {
                    listener.start(ad.url, apkName, total);
                }
            });
            long current = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != lastPercent || total <= 0) {
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            manager.notify(notificationId, progress(ad, percent, total <= 0));
                        }
                        final long now = current;
                        post(new Runnable() {
                            public void run() {
                                listener.update(ad.adid, ad.url, now, total);
                            }
                        });
                    }
                }
            }
            target.delete();
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot move " + part);
            }
            manager.cancel(notificationId);
            post(new Runnable() {
                public void run() {
                    listener.finish(ad.adid, ad.url, target.getPath());
                    SystemUtil.installApk(context, target.getPath());
                }
            });
        } catch (Exception e) {
            LogUtil.logException(e);
            part.delete();
            manager.cancel(notificationId);
            post(new Runnable() {
                public void run() {
                    listener.error(ad.adid, ad.url);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Notification progress(WaquAdvertisement ad, int percent, boolean indeterminate) {
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.notifacation_icon)
                .setContentTitle(ad.appName != null ? ad.appName : ad.title)
                .setContentText(percent + "%")
                .setOngoing(true)
                .setProgress(100, percent, indeterminate)
                .build();
    }

    private void post(Runnable r) {
        if (listener != null) {
            mainHandler.post(r);
        }
    }
}
