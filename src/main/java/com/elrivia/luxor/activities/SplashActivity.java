/*
 * Entry screen. On API 23 and later it first requires the draw-over-apps permission, sending the
 * user to the system settings page with request code 1234. On return it either starts the ads or
 * shows a retry snackbar. initAds creates the interstitial with SplashAdListener and posts
 * AdTimeoutTask. Whichever of ad close or timeout fires then leads on to SettingActivity.
 */
package com.elrivia.luxor.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.luxor.R;
import com.elrivia.luxor.ads.AdConfig;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {
	private RelativeLayout rootLayout;
    /**
     * Package-private so AdTimeoutTask can check and show it.
     */
    InterstitialAd adInterstitial;

    private void initAds() {
        this.adInterstitial = AdConfig.createInterstitial(this);
        this.adInterstitial.setAdListener(new SplashAdListener(this));
        // After 2600 ms AdTimeoutTask shows the ad if it has loaded by then, and otherwise skips
        // straight to settings.
        new Handler().postDelayed(new AdTimeoutTask(this), 2600);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Below API 23 this method does nothing.
		if (Build.VERSION.SDK_INT >= 23) {
			// Any other request code, or a permission that is still denied, shows an indefinite
			// snackbar whose retry action goes through RetryClickListener.
			if (requestCode != 1234 || !Settings.canDrawOverlays(this)) {
				Snackbar snackbar = Snackbar.make(rootLayout, getResources().getString(R.string.snackbar_msg), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.snackbar_try_again), new RetryClickListener(this));
				((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(4);
				snackbar.show();
				return;
			}
            initAds();
			return;
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this)) {
				startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1234);
				return;
			}
            initAds();
			return;
		}
        initAds();
	}
}
