/*
 * Writes the current time, date and AM/PM marker into three caller-supplied text views in one
 * call; nothing here repeats it, so callers call updateDisplay whenever the display should change.
 */
package com.elrivia.luxor.lockscreen;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ClockUpdater {

    private TextView timeView;
    private TextView dateView;
    private TextView amPmView;

    public ClockUpdater(TextView timeView, TextView dateView, TextView amPmView) {
        this.timeView = timeView;
        this.dateView = dateView;
        this.amPmView = amPmView;
    }

    @SuppressLint("SimpleDateFormat")
    public final void updateDisplay() {
        // One Calendar read feeds all three formats, so they show the same instant even across a
        // minute boundary.
        Calendar calendar = Calendar.getInstance();

        // The pattern h gives 1 to 12 without a leading zero, so 21:05 shows as 9:05 while the
        // marker view gets PM.
        timeView.setText((new SimpleDateFormat("h:mm")).format(calendar.getTime()));
        dateView.setText((new SimpleDateFormat("dd MMM yy")).format(calendar.getTime()));
        amPmView.setText((new SimpleDateFormat("aa")).format(calendar.getTime()));
    }

}
