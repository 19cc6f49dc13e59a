/*
 * Robolectric tests of SettingActivity driven by the ISLOCK flag in the LOCKSCREEN preferences.
 * The switch image mirrors the flag, and a click on openscreenlock1 flips it and starts or stops
 * the lockscreen services. The password row opens the system password setup.
 */
package com.elrivia.luxor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.elrivia.luxor.AppState;
import com.elrivia.luxor.R;
import com.elrivia.luxor.services.LockscreenService;
import com.elrivia.luxor.services.LockscreenViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SettingActivity open(boolean locked) {
        // commit writes synchronously, so the flag is stored before setup creates the activity;
        // mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("LOCKSCREEN", 0).edit().putBoolean("ISLOCK", locked).commit();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static int switchImage(SettingActivity activity) {
        // The shown drawable is identified by the resource id it was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.switcher)).getDrawable()).getCreatedFromResId();
    }

    private boolean storedLock() {
        // A missing flag reads as false.
        return app.getSharedPreferences("LOCKSCREEN", 0).getBoolean("ISLOCK", false);
    }

    @Test
    public void showsStoredFlagAndLoadsAnInterstitial() {
        assertEquals(R.drawable.enablelock_button_off, switchImage(open(false)));
        // Running the main looper lets the stub's posted ad load finish and call onAdLoaded before
        // the next line looks for that log.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("JONAS").stream().anyMatch(log -> log.msg.equals("onAdLoaded")));

        // A second activity in the same test, opened with the flag set, shows the on image.
        assertEquals(R.drawable.enablelock_button_on, switchImage(open(true)));
    }

    @Test
    public void turningTheLockOnStartsTheLockscreenAndCloses() {
        SettingActivity activity = open(false);
        activity.findViewById(R.id.openscreenlock1).performClick();

        assertTrue(storedLock());
        assertEquals(R.drawable.enablelock_button_on, switchImage(activity));
        // Turning the lock on starts LockscreenService first.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheLockOffStopsBothServices() {
        SettingActivity activity = open(true);
        activity.findViewById(R.id.openscreenlock1).performClick();

        assertFalse(storedLock());
        assertEquals(R.drawable.enablelock_button_off, switchImage(activity));
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stops pop in order: the overlay service first, then LockscreenService.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // Unlike turning the lock on, turning it off leaves the activity open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordRowOpensPasswordSetup() {
        SettingActivity activity = open(false);
        activity.findViewById(R.id.rl_disablescreenlock).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // This is the action string of DevicePolicyManager.ACTION_SET_NEW_PASSWORD.
        assertEquals("android.app.action.SET_NEW_PASSWORD", started.getAction());
    }
}
