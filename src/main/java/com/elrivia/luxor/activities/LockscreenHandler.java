/*
 * Handler bound to the looper of the thread that creates it; it finishes the activity on any
 * message and ignores the message's what value.
 */
package com.elrivia.luxor.activities;

import android.os.Handler;
import android.os.Message;

final class LockscreenHandler extends Handler	{
    private LockscreenActivity activity;

    LockscreenHandler(LockscreenActivity activity) {
		super();
        this.activity = activity;
	}

    @Override
    public final void handleMessage(Message msg) {
		super.handleMessage(msg);
        this.activity.finish();
	}
}
