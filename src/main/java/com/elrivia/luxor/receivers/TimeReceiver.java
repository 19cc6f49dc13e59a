/*
 * On each minute-tick broadcast, refreshes the time, date and AM/PM labels by building a
 * ClockUpdater over them; other actions are ignored.
 */
package com.elrivia.luxor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elrivia.luxor.lockscreen.ClockUpdater;

public final class TimeReceiver extends BroadcastReceiver {
    private TextView dateLabel;
	private TextView timeLabel;
	private TextView amPmLabel;

    public TimeReceiver(TextView timeText, TextView dateText, TextView amPmText) {
		super();
        timeLabel = timeText;
        dateLabel = dateText;
        amPmLabel = amPmText;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        // ACTION_TIME_TICK is delivered once a minute and only to receivers registered at runtime.
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            (new ClockUpdater(timeLabel, dateLabel, amPmLabel)).updateDisplay();
		}
	}
}
