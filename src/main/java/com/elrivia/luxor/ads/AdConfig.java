/*
 * Holds an immutable ad description read back through getters, and separately builds interstitial
 * ads through a static factory that needs no instance: it takes the ad unit id from a string
 * resource, attaches LoggingAdListener and starts loading before it returns.
 */
package com.elrivia.luxor.ads;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Preconditions;

import com.elrivia.luxor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdConfig {

    private final Uri uri;

    private final int width;

    private final int height;

    private final boolean enabled;

    private final int duration;

    public AdConfig(Uri uri, int width, int height, boolean enabled, int duration) {
        // A null uri throws NullPointerException here; the other values are stored unchecked, so
        // zero or negative sizes and durations pass through.
        this.uri = Preconditions.checkNotNull(uri);
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.duration = duration;
    }


    public static InterstitialAd createInterstitial(Context context) {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.intercitial_ad_unit_id));
        AdRequest request = new AdRequest.Builder().build();
        // Attached before loadAd so the load result is logged too; loading is asynchronous, so the
        // returned ad may not be ready yet.
        interstitial.setAdListener(new LoggingAdListener());
        interstitial.loadAd(request);
        return interstitial;
    }

    public Uri getUri() {
        return uri;
    }


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public int getDuration() {
        return duration;
    }

}
