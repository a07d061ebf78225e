package com.belvilor.android.demo.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LiveUploadManager;

/**
 * Runs the live upload queue: each start takes the next waiting file; the queue stops the service when it is
 * empty.
 */
public class UploadLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LiveUploadManager.getInstance().uploadNext();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
