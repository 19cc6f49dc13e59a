/*
 * Robolectric tests of SplashActivity's overlay-permission flow. Launching asks for the permission
 * under request code 1234. A refused grant, or a result under another code, shows a snackbar whose
 * action asks again. After a grant, 2600 ms pass before the interstitial is shown and
 * SettingActivity opens.
 */
package com.elrivia.luxor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrivia.luxor.R;
import com.elrivia.luxor.ads.AdConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        com.elrivia.luxor.AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // ShadowSettings is static, so each test starts with overlays not allowed and sets a grant
        // itself where needed.
        ShadowSettings.setCanDrawOverlays(false);
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The test checks that the manifest's launcher intent points at SplashActivity, then
        // builds the activity from it.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static void assertAsksForOverlayPermission(SplashActivity activity) {
        // This pops the request, so a later call sees only newer requests.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals("package:com.elrivia.luxor", request.intent.getDataString());
        assertEquals(1234, request.requestCode);
    }

    private static void assertOpensSettings(SplashActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherAsksForOverlayPermission() {
        assertAsksForOverlayPermission(launch());
    }

    @Test
    public void refusedPermissionShowsIndefiniteSnackbarWhoseActionAsksAgain() {
        SplashActivity activity = launch();
        // peek leaves the request queued; receiveResult uses its intent to route the result to the
        // matching request code.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Ten seconds of idling would dismiss a snackbar with a timed length, so text that is
        // still shown means the snackbar is indefinite.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.snackbar_msg), text.getText().toString());
        assertEquals(4, text.getMaxLines());
        assertTrue(text.isShown());
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals(app.getString(R.string.snackbar_try_again), action.getText().toString());
        assertFalse(activity.isFinishing());

        // This drops the first request, so the assertion below pops the one the click started.
        shadowOf(activity).clearNextStartedActivities();
        action.performClick();
        assertAsksForOverlayPermission(activity);
    }

    @Test
    public void resultOfAnotherRequestShowsSnackbar() {
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Code 99 is not the permission request, so even RESULT_OK with overlays allowed leads to
        // the snackbar.
        activity.onActivityResult(99, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        View text = activity.findViewById(R.id.snackbar_text);
        assertTrue(text.isShown());
    }

    @Test
    public void grantedPermissionShowsTheAdThenOpensSettings() {
        SplashActivity activity = launch();
        // The grant is set before the result arrives, as if the user had allowed it on the
        // settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);

        // At 2599 ms nothing has happened yet; one more millisecond reaches 2600 ms, when the ad
        // is shown and settings open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2599));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // With the stub, only show() clears the flag that the posted load set, so false proves the
        // ad was shown.
        assertFalse(activity.adInterstitial.isLoaded());
        assertOpensSettings(activity);
    }

    @Test
    public void adNotLoadedInTimeStillOpensSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper is not idled, so the stub's posted load cannot have run and this ad is not
        // loaded.
        activity.adInterstitial = AdConfig.createInterstitial(activity);

        // The timeout runs at once instead of after its delay.
        new AdTimeoutTask(activity).run();

        assertOpensSettings(activity);
    }
}
