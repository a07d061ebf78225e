package com.belvilor.android.demo.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belvilor.android.demo.game.tool.onPhoneComeListener;

/**
 * Tells the listener when a phone call comes in or goes out (a ringing or answered call, or a dialled number).
 */
public class PhoneReceiver extends BroadcastReceiver {

	private final onPhoneComeListener mListener;

	public PhoneReceiver(onPhoneComeListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener == null || intent == null) {
			return;
		}
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			mListener.onPhoneCome();
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				mListener.onPhoneCome();
			}
		}
	}
}
