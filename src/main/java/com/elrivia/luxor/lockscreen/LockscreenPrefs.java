/*
 * Stores boolean flags by key in a private SharedPreferences file named LOCKSCREEN, through static
 * methods that share one preferences object, which init must set first.
 */
package com.elrivia.luxor.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

public final class LockscreenPrefs {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		// putFlag silently does nothing until this has run.
		prefs = context.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE);
	}

	public static void putFlag(String key, boolean value) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			// commit writes the change synchronously on the calling thread.
			editor.commit();
		}

	}

	public static boolean getFlag(String key) {
		// A missing key is first stored as false, so reading an unknown key creates it and later
		// contains checks on it succeed.
		if (prefs == null || !prefs.contains(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}

		return prefs.getBoolean(key, false);
	}
}
