/*
 * Activity shown over the keyguard. It registers a call-state listener, starts
 * LockscreenViewService and records whether KeyguardHelper reports a shown keyboard. In most cases
 * it then finishes itself through LockscreenHandler. The context field and the lockEnabled flag
 * are shared with CallStateListener, which toggles the lockscreen services around calls. The
 * listener is unregistered in onDestroy.
 */
package com.elrivia.luxor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elrivia.luxor.R;
import com.elrivia.luxor.lockscreen.KeyguardHelper;
import com.elrivia.luxor.lockscreen.LockscreenPrefs;
import com.elrivia.luxor.services.LockscreenViewService;

public class LockscreenActivity extends Activity {
	/**
	 * Set in onCreate; CallStateListener reads it to reach LockscreenManager.
	 */
	Context context = null;
	/**
	 * Starts true and is flipped only by CallStateListener as it stops and restarts the services.
	 */
	boolean lockEnabled = true;
    private LockscreenHandler handler = null;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Field initializer runs before onCreate, so the listener already holds this activity when it
	 * is registered.
	 */
	private PhoneStateListener phoneStateListener = new CallStateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        handler = new LockscreenHandler(this);
		Log.w("KAREL", "LockscreenActivity -> onCreate");

        getWindow().setType(1024);
		// show over the keyguard and attempt to dismiss it if it is not secure
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // API 21 and later draw the system bar backgrounds, API 19–20 get a translucent status
        // bar, and older versions add neither flag.
        if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	   } else if (Build.VERSION.SDK_INT >= 19) { 
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
        TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

        // A null TelephonyManager ends up in the catch, and the activity carries on without call
        // handling.
        try {
			manager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (NullPointerException e) {
			Log.w("KAREL", "Some error!");
		}
		setContentView(R.layout.activity_lockscreen);
        ((RelativeLayout) findViewById(R.id.lockscreen_main_layout)).getBackground().setAlpha(15);
		// start the lockscreen view service
        startService(new Intent(this, LockscreenViewService.class));
		boolean isSoft = KeyguardHelper.of(context).isKeyboardShown(this);
		// Stored under ISSOFTKEY so other components can read the result later.
		LockscreenPrefs.putFlag("ISSOFTKEY", isSoft);
		// check if device is locked
		if (isSoft == false) {
            this.handler.sendEmptyMessage(0);
		} else if (KeyguardHelper.of(context).isDeviceSecure() == true) {
            this.handler.sendEmptyMessage(0);
		} else {
			Log.w("KAREL", "NIJE POSLATA NIKAKVA PORUKA!");
		}
	}

	@Override
	protected void onDestroy() {
		// LISTEN_NONE unregisters the listener so it no longer receives events after the activity
		// is gone.
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null)
			manager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}
