/*
 * Robolectric tests of LockscreenService started with the intent LockscreenManager sends. The
 * service registers a screen-off receiver, launches LockscreenActivity in a new task and disables
 * a non-secure keyguard, then undoes both on destroy. On screen off it restarts
 * LockscreenViewService, or only stops it during a ringing call.
 */
package com.elrivia.luxor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elrivia.luxor.AppState;
import com.elrivia.luxor.LockscreenManager;
import com.elrivia.luxor.activities.LockscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockscreenServiceTest {

    private Application app;
    private KeyguardManager keyguard;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /** Starts the service with the intent that LockscreenManager sends. */
    private ServiceController<LockscreenService> startFromManager() {
        LockscreenManager.getInstance(app).startLockscreen();
        Intent intent = shadowOf(app).getNextStartedService();
        // create followed by startCommand(0, 1) mirrors a normal start with flags 0 and start id
        // 1.
        return Robolectric.buildService(LockscreenService.class, intent).create().startCommand(0, 1);
    }

    private boolean keyguardEnabled() {
        return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
    }

    private boolean screenReceiverRegistered() {
        // The service's receiver is recognised by its filter holding ACTION_SCREEN_OFF.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
    }

    private static void screenOff() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast reaches receivers only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRegistersStartsLockscreenAndDisablesKeyguardUntilDestroyed() {
        ServiceController<LockscreenService> controller = startFromManager();

        assertTrue(screenReceiverRegistered());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required when an activity is started from a service context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(keyguardEnabled());

        controller.destroy();
        assertFalse(screenReceiverRegistered());
        // Destroy undoes both steps: the receiver is gone and the keyguard is enabled again.
        assertTrue(keyguardEnabled());
    }

    @Test
    public void secureDeviceKeepsItsKeyguard() {
        // A secure keyguard stays enabled even after a start.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        startFromManager();
        assertTrue(keyguardEnabled());
    }

    @Test
    public void stickyRestartStartsNoActivity() {
        LockscreenService service = Robolectric.buildService(LockscreenService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service; the receiver
        // still registers, but no activity starts.
        service.onStartCommand(null, 0, 1);
        assertTrue(screenReceiverRegistered());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffRestartsTheOverlayWhenIdle() {
        startFromManager();
        // This clears the manager's start, so the pops below see only what the screen-off caused.
        shadowOf(app).clearStartedServices();
        screenOff();

        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // In the idle call state the overlay service is stopped, then started again.
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffDuringARingingCallOnlyStopsTheOverlay() {
        startFromManager();
        shadowOf(app).clearStartedServices();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screenOff();

        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // During a ringing call the overlay service is only stopped.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
