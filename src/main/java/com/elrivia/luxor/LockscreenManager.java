/*
 * Process-wide singleton that starts and stops the lockscreen services using the context it was
 * first created with.
 */
package com.elrivia.luxor;

import android.content.Context;
import android.content.Intent;

import com.elrivia.luxor.lockscreen.LockscreenPrefs;
import com.elrivia.luxor.services.LockscreenService;
import com.elrivia.luxor.services.LockscreenViewService;

public final class LockscreenManager
{
    private Context context;
    private static LockscreenManager instance = null;

	private LockscreenManager() {
		super();
		this.context = null;
	}
	
	private LockscreenManager(Context context) {
		super();
		this.context = context;
	}
	
    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static LockscreenManager getInstance(Context context) {
    	if (instance == null) {
            if (context != null) {
				instance = new LockscreenManager(context);
			} else {
				instance = new LockscreenManager();
			}
    	}
    	return instance;
    }	

    /**
     * Runs init on every start, so the prefs are set up even on paths such as CallStateListener
     * that never went through the settings screen.
     */
    public final void startLockscreen() {
		LockscreenPrefs.init(context);	
		context.startService(new Intent(context, LockscreenService.class));
	}
	
    /**
     * Stops LockscreenViewService as well, since LockscreenActivity starts that service itself and
     * stopping only LockscreenService would leave it running.
     */
    public final void stopLockscreen() {
    	context.stopService(new Intent(context, LockscreenViewService.class));
    	context.stopService(new Intent(context, LockscreenService.class));
	}
}
