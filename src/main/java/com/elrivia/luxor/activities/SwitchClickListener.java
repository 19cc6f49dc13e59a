/*
 * Toggles the stored ISLOCK flag, swaps the switch image to match, and starts or stops the
 * lockscreen through LockscreenManager.
 */
package com.elrivia.luxor.activities;

import android.view.View;

import com.elrivia.luxor.LockscreenManager;
import com.elrivia.luxor.R;
import com.elrivia.luxor.lockscreen.LockscreenPrefs;

final class SwitchClickListener implements View.OnClickListener {
    private SettingActivity activity;

    SwitchClickListener(SettingActivity activity) {
		super();
        this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
		boolean lock = true;
		if (LockscreenPrefs.getFlag("ISLOCK") == true) {
			lock = false;
		}
        LockscreenPrefs.putFlag("ISLOCK", lock);
		if (lock) {
            this.activity.switcher.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.enablelock_button_on));
            LockscreenManager.getInstance(this.activity.context).startLockscreen();
            // Enabling closes the settings screen, while disabling leaves it open.
            this.activity.finish();
		} else {
            this.activity.switcher.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.enablelock_button_off));
            LockscreenManager.getInstance(this.activity.context).stopLockscreen();
		}
	}
}
