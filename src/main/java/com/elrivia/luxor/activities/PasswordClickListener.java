/*
 * Click handler that opens the system screen for setting a new device password through the
 * SET_NEW_PASSWORD action.
 */
package com.elrivia.luxor.activities;

import android.content.Intent;
import android.view.View;

final class PasswordClickListener implements View.OnClickListener
{
    private SettingActivity activity;

    PasswordClickListener(SettingActivity activity)
	{
		super();
        this.activity = activity;
	}

    @Override
    public final void onClick(View v)
	{
		Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        this.activity.startActivity(intent);
	}
}
