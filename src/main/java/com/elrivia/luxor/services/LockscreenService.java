/*
 * Keeps a screen on and off receiver registered while it runs, launches LockscreenActivity for
 * each start that carries an intent, and holds a keyguard lock that disables the system keyguard
 * only on devices without a secure lock. Destroying it unregisters the receiver and re-enables the
 * keyguard; ScreenStateReceiver calls back into it at each screen-off.
 */
package com.elrivia.luxor.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.elrivia.luxor.activities.LockscreenActivity;
import com.elrivia.luxor.lockscreen.KeyguardHelper;

public class LockscreenService extends Service {

	/**
	 * Set in onCreate and read by ScreenStateReceiver to build its intents; null before onCreate.
	 */
	Context context = null;

	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	private boolean screenReceiverRegistered = false;

	/**
	 * A call that asks for the state already held does nothing, so every start may ask to register.
	 */
	private void setScreenReceiverRegistered(boolean enable) {
		if (enable == screenReceiverRegistered)
			return;
		screenReceiverRegistered = enable;
		if (enable) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);

			this.registerReceiver(this.screenReceiver, intentFilter);
		} else {
			if (this.screenReceiver != null)
				this.unregisterReceiver(this.screenReceiver);
		}

	}

	/**
	 * true re-enables through the current lock; false disables, which relies on the lock that
	 * onStartCommand creates.
	 */
	private void setKeyguardEnabled(boolean enable) {
		if (enable) {
			if (keyguardLock != null)
				keyguardLock.reenableKeyguard();

		} else if (keyguardManager != null) {
			keyguardLock.disableKeyguard();
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
	}

	@Override
	public void onDestroy() {
		this.setScreenReceiverRegistered(false);
		this.setKeyguardEnabled(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.setScreenReceiverRegistered(true);

		// After a sticky restart the system passes a null intent, so the activity is not launched
		// again then.
		if (intent != null) {
			Intent activityIntent = new Intent(context, LockscreenActivity.class);
			// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activityIntent);
		} else {
			Log.d("LockscreenService", "LockscreenService onStartCommand intent NOT existed");
		}

		// 키가드 관련 처리
		if (keyguardManager != null) {
			keyguardManager = null;
		}

		keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);

		if (keyguardManager != null) {
			// The lock from an earlier start is re-enabled before it is replaced, so a keyguard it
			// disabled is not left disabled by a lock no longer held.
			if (keyguardLock != null) {
				keyguardLock.reenableKeyguard();
				keyguardLock = null;
			}
			keyguardLock = keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
		}

		// A secure device yields true and the keyguard is re-enabled; otherwise false disables it.
		this.setKeyguardEnabled(KeyguardHelper.of(this.context).isDeviceSecure());

		return START_STICKY;
	}
}
