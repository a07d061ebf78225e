package com.belvilor.android.demo.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import unnamed.StringUtil2;

/**
 * Closes the screen when a delete_friend broadcast names a user that the subclass says it depends
 * on. The receiver lives from onCreate to onDestroy.
 */
public abstract class BaseFriendChangeActivity extends BaseActivity {

    private FriendChangeRecevier friendChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendChangeReceiver = new FriendChangeRecevier();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_friend");
        registerReceiver(friendChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (friendChangeReceiver != null) {
            unregisterReceiver(friendChangeReceiver);
        }
    }

    /**
     * Called from the broadcast receiver, on the main thread, with a non-empty uid; return true to
     * finish this screen.
     */
    public abstract boolean shouldFinishOnDelete(String uid);

    public class FriendChangeRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("delete_friend".equals(action)) {
                    String uid = intent.getStringExtra("uid");
                    // A missing or empty uid is ignored without consulting the subclass.
                    if (StringUtil2.isNotEmpty(uid) && shouldFinishOnDelete(uid)) {
                        finish();
                    }
                }
            }
        }
    }
}
