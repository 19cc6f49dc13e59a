/*
 * Receiver that writes the battery level from the level extra as "N%" into one text view and, for
 * battery-change broadcasts, sets the battery drawable on another.
 */
package com.elrivia.luxor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import com.elrivia.luxor.R;

public final class BatteryReceiver extends BroadcastReceiver {
	private TextView batteryIcon;
	private TextView levelText;

	public BatteryReceiver(TextView text, TextView bat) {
		super();
		levelText = text;
		batteryIcon = bat;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing level extra shows as 0%.
		int level = intent.getIntExtra("level", 0);
		// The text is updated for any delivered action, before the action check.
		levelText.setText(Integer.toString(level) + "%");
		if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
			if (context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("plugged", -1) != BatteryManager.BATTERY_PLUGGED_AC) {}
			batteryIcon.setBackgroundResource(R.drawable.battery);
		}
	}
}
