/*
 * Settings screen. It reads the ISLOCK flag from LockscreenPrefs to show the switch image as on or
 * off. It wires one row to SwitchClickListener, which toggles the lock, and the other to
 * PasswordClickListener.
 */
package com.elrivia.luxor.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrivia.luxor.R;
import com.elrivia.luxor.ads.AdConfig;
import com.elrivia.luxor.lockscreen.LockscreenPrefs;

public class SettingActivity extends Activity {
    /**
     * switcher and context are package-private so SwitchClickListener can swap the image and reach
     * LockscreenManager.
     */
    ImageView switcher;
	Context context;
	private RelativeLayout openLockLayout;
	private RelativeLayout disableLockLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setings);
		openLockLayout = (RelativeLayout) findViewById(R.id.openscreenlock1);
		disableLockLayout = (RelativeLayout) findViewById(R.id.rl_disablescreenlock);
        this.switcher = (ImageView) findViewById(R.id.switcher);
		context = this;	
		AdConfig.createInterstitial(context);    	
		// init has to run before getFlag reads the stored ISLOCK value.
		LockscreenPrefs.init(context);
		if (LockscreenPrefs.getFlag("ISLOCK")) {
            this.switcher.setImageDrawable(this.getResources().getDrawable(R.drawable.enablelock_button_on));	
		} else {
            this.switcher.setImageDrawable(this.getResources().getDrawable(R.drawable.enablelock_button_off));			
		}
		openLockLayout.setOnClickListener(new SwitchClickListener(this));
		disableLockLayout.setOnClickListener(new PasswordClickListener(this));
	}
}
