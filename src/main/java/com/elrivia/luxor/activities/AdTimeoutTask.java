/*
 * Runs once after the splash delay: it shows the interstitial if it has loaded, and otherwise
 * closes the splash and opens the settings screen.
 */
package com.elrivia.luxor.activities;

import android.content.Intent;

final class AdTimeoutTask implements Runnable
{
    private SplashActivity activity;

    AdTimeoutTask(SplashActivity activity)
	{
        this.activity = activity;
	}

    @Override
    public final void run()
	{
        // When the ad is shown, SplashAdListener.onAdClosed later performs the move to settings.
        if (this.activity.adInterstitial.isLoaded())
		{
            this.activity.adInterstitial.show();
		}
        else
		{
            this.activity.finish();
            Intent intent = new Intent(this.activity.getApplicationContext(), SettingActivity.class);
            this.activity.startActivity(intent);
		}
	}
}
