package com.belvilor.android.demo.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The upload service UploadServiceManager starts and stops; while it runs, an upload counts as going on.
 */
public class UploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
