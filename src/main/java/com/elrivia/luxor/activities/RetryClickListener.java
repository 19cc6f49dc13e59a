/*
 * A click reopens the system overlay-permission screen for the activity's package and expects a
 * result back.
 */
package com.elrivia.luxor.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    private SplashActivity activity;

    RetryClickListener(SplashActivity activity)
	{
		super();
        this.activity = activity;
	}

    @Override
    public final void onClick(View v)
	{
		// Asks for the overlay permission again, as onCreate does, so onActivityResult runs again.
		Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName()));
        // SplashActivityTest expects 1234 here; a result under another code, such as 99, only
        // brings the snackbar back.
        this.activity.startActivityForResult(intent, 1234);
	}
}
