/*
 * After the interstitial is dismissed, closes the splash and opens the settings screen, matching
 * the no-ad branch of AdTimeoutTask.
 */
package com.elrivia.luxor.activities;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class SplashAdListener extends AdListener
{
    private SplashActivity activity;

    SplashAdListener(SplashActivity activity)
    {
		super();
        this.activity = activity;
    }
    
    @Override
    public final void onAdClosed()
	{
        this.activity.finish();
        Intent intent = new Intent(this.activity.getApplicationContext(), SettingActivity.class);
        this.activity.startActivity(intent);
    }
}
