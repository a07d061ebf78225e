package com.belvilor.android.demo.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.belvilor.android.demo.ad.manager.DownloadApkManager;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;

import java.io.File;

import unnamed.CacheCleaner;
import unnamed.LogUtil;

/**
 * State of an advertised app on this device, and the intents that run or install it.
 */
public class SystemUtil {

    /** 0 not here, 1 installed, 2 its APK is downloaded, 3 it is downloading. */
    public static int getAppStatus(Context context, WaquAdvertisement advert) {
        if (advert == null) {
            return 0;
        }
        if (advert.packageName != null) {
            try {
                context.getPackageManager().getPackageInfo(advert.packageName, 0);
                return 1;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        if (advert.url != null && DownloadApkManager.getInstance().isAppDownloading(advert.url)) {
            return 3;
        }
        if (advert.packageName != null
                && new File(CacheCleaner.getDownloadApkDir() + generateApkName(advert.packageName, advert.versionCode)).exists()) {
            return 2;
        }
        return 0;
    }

    public static void runApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String generateApkName(String packageName, String versionCode) {
        return packageName + "_" + versionCode + ".apk";
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            LogUtil.logException(e);
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
