/*
 * Handles screen on and off broadcasts for LockscreenService, which registers it with itself as
 * the callback target. Screen-on is only logged; screen-off asks for the overlay service to stop
 * and, only when no call is ringing or active, to start again, which runs its onStartCommand once
 * more.
 */
package com.elrivia.luxor.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

final class ScreenStateReceiver extends BroadcastReceiver {

    private LockscreenService service;

    ScreenStateReceiver(LockscreenService service) {
        this.service = service;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
            if (context != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    Log.w("JONAS","ACTION_SCREEN_ON");
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.w("JONAS","ACTION_SCREEN_OFF");
                    // service.context is set in LockscreenService.onCreate, so these intents rely
                    // on that having run.
                    service.stopService(new Intent(service.context, LockscreenViewService.class));
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // CALL_STATE_IDLE means no call is ringing or off hook; during a call the
                    // overlay service stays stopped and does not cover the call screen.
                    if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        service.startService(new Intent(service.context, LockscreenViewService.class));
                    }

                }
            }
	}

}
