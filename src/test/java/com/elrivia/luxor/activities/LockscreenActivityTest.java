/*
 * Robolectric tests of LockscreenActivity, reached through the same chain the app uses. They check
 * its window flags and background, that it starts the overlay service, stores the soft-key flag
 * and finishes itself. They also check how phone call states stop the lockscreen services and
 * restart them.
 */
package com.elrivia.luxor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.elrivia.luxor.AppState;
import com.elrivia.luxor.LockscreenManager;
import com.elrivia.luxor.R;
import com.elrivia.luxor.lockscreen.KeyguardHelper;
import com.elrivia.luxor.services.LockscreenService;
import com.elrivia.luxor.services.LockscreenViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockscreenActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Follows the app: LockscreenManager starts LockscreenService, which starts the activity. */
    private ActivityController<LockscreenActivity> start() {
        LockscreenManager.getInstance(app).startLockscreen();
        // getNextStartedService pops the intent the manager sent; startCommand(0, 1) passes flags
        // 0 and start id 1.
        Robolectric.buildService(LockscreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LockscreenActivity.class, intent).setup();
    }

    private String nextStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // This returns null when the queue is empty, so an assertNull means nothing further was
        // started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsLayoutStartsOverlayStoresSoftKeyAndFinishes() {
        ActivityController<LockscreenActivity> controller = start();
        LockscreenActivity activity = controller.get();

        // Together these two flags let the window show over the keyguard and dismiss it.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        // The background alpha is 15 on the 0–255 scale.
        assertEquals(15, activity.findViewById(R.id.lockscreen_main_layout).getBackground().getAlpha());
        assertEquals(LockscreenViewService.class.getName(), nextStartedService());
        // Only the presence of the key is checked, not its value.
        assertTrue(app.getSharedPreferences("LOCKSCREEN", 0).contains("ISSOFTKEY"));
        assertTrue(activity.isFinishing());

        View content = activity.findViewById(android.R.id.content);
        // Shrinking the content 200 px below the root height makes isKeyboardShown report true.
        content.layout(0, 0, content.getWidth(), content.getRootView().getHeight() - 200);
        assertTrue(KeyguardHelper.of(activity).isKeyboardShown(activity));

        controller.destroy();
        shadowOf(app).clearStartedServices();
        // After destroy, a ringing state stops nothing, whereas the next test, with the activity
        // still alive, sees both services stopped.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void ringingStopsTheLockscreenAndIdleRestartsItOnce() {
        start();
        shadowOf(app).clearStartedServices();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.lock.call".equals(i.getAction())));
        // Stops are popped in order: the overlay service goes before LockscreenService.
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Off-hook on its own starts nothing.
        assertNull(nextStartedService());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Going idle after the ringing stop restarts LockscreenService.
        assertEquals(LockscreenService.class.getName(), nextStartedService());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A second idle starts nothing, so there is one restart per stop.
        assertNull(nextStartedService());
    }
}
