/*
 * Writes one warning-level log line under a fixed tag for each interstitial lifecycle callback and
 * does nothing else; AdConfig.createInterstitial attaches it to every ad it builds.
 */
package com.elrivia.luxor.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class LoggingAdListener extends AdListener {

    @Override
    public final void onAdClosed() {
        Log.w("JONAS", "onAdClosed");
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // The error code is not logged, so the cause of a failure is absent from the output.
        Log.w("JONAS", "onAdFailedToLoad");
    }

    @Override
    public final void onAdLoaded() {
        Log.w("JONAS", "onAdLoaded");
    }

    @Override
    public final void onAdOpened() {
        Log.w("JONAS", "onAdOpened");
    }

    @Override
    public final void onAdLeftApplication() {
        Log.w("JONAS", "onAdLeftApplication");
    }

}
