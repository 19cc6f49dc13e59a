package com.elrivia.luxor.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

public final class KeyguardHelper {

	private Context context = null;

	private KeyguardHelper(Context context) {
		this.context = context;
	}

	public static KeyguardHelper of(Context context) {
		return new KeyguardHelper(context);
	}

	/**
	 * False when the keyguard service is unavailable or the API level is below 16, where
	 * isKeyguardSecure does not exist.
	 */
	public final boolean isDeviceSecure() {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager != null && Build.VERSION.SDK_INT >= 16 ? keyguardManager.isKeyguardSecure() : false;
	}

	/**
	 * The context must be an Activity. The one-element array lets the listener write back; it is
	 * run once on the current layout before the return reads it.
	 */
	public final boolean isKeyboardShown(Context context) {
		final boolean[] isKeyboardShown = new boolean[]{false};
		final View activityRootView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		new KeyboardLayoutListener(activityRootView, isKeyboardShown).onGlobalLayout();
		return isKeyboardShown[0];
	}

}
