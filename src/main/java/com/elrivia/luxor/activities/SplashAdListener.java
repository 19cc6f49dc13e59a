package com.elrivia.luxor.activities;

import android.content.Intent;

import com.google.android.gms.ads.a_2;

final class SplashAdListener extends a_2
{
    private SplashActivity activity;

    SplashAdListener(SplashActivity activity)
    {
		super();
        this.activity = activity;
    }
    
    @Override
    public final void a()
	{
        this.activity.finish();
        Intent intent = new Intent(this.activity.getApplicationContext(), SettingActivity.class);
        this.activity.startActivity(intent);
    }
}
