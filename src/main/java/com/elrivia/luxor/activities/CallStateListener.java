/*
 * Keeps the lockscreen out of the way of phone calls. When the phone rings, it broadcasts
 * com.lock.call and stops the lockscreen services; when the call state returns to idle, it starts
 * them again. The activity's lockEnabled flag records whether the services are believed to be
 * running, so repeated idle or ringing events neither restart nor re-stop them.
 */
package com.elrivia.luxor.activities;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elrivia.luxor.LockscreenManager;

final class CallStateListener extends PhoneStateListener {
    private LockscreenActivity activity;

    CallStateListener(LockscreenActivity activity) {
		super();
        this.activity = activity;
	}

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {

		switch (state)	{
			case TelephonyManager.CALL_STATE_IDLE:
            // The listener is also called with the current state right after it is registered;
            // because lockEnabled starts true, that first idle report does not restart the
            // services.
            if (!this.activity.lockEnabled) {
                LockscreenManager.getInstance(this.activity.context).startLockscreen();
			}
            this.activity.lockEnabled = true;
			break;
			// Going off-hook leaves everything as it is, so the lockscreen stays off for the whole
			// call until idle is reported.
			case TelephonyManager.CALL_STATE_OFFHOOK:
        break;
			case TelephonyManager.CALL_STATE_RINGING:
            activity.sendBroadcast(new Intent("com.lock.call"));
            if (this.activity.lockEnabled) {
                LockscreenManager.getInstance(this.activity.context).stopLockscreen();
                this.activity.lockEnabled = false;
			}
			break;
			default:
				break;
		}
	}
}
