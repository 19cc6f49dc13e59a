/*
 * Robolectric tests of LockscreenViewService, which adds a zipper overlay to the WindowManager
 * when ISLOCK is set. They check the window type, clock text and bitmap size. A press in the
 * middle band dragged to the bottom must remove the overlay, stop the service and play a sound,
 * while a higher release or an off-band press must not. Battery and clock broadcasts must update
 * the overlay, and a removed task must schedule a restart alarm.
 */
package com.elrivia.luxor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.luxor.AppState;
import com.elrivia.luxor.R;
import com.elrivia.luxor.receivers.TimeReceiver;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LockscreenViewServiceTest {

    private Application app;
    private WindowManager windowManager;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The broadcast is sent sticky before the service starts, so its receiver gets level 42 as
        // soon as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        // MediaInfo(200, 0) describes a 200 ms clip with no prepare delay, which the unlock test
        // plays to its end.
        ShadowMediaPlayer.addMediaInfo(sound(), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private DataSource sound() {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.iphone);
    }

    private ServiceController<LockscreenViewService> start(boolean locked) {
        app.getSharedPreferences("LOCKSCREEN", 0).edit().putBoolean("ISLOCK", locked).commit();
        ServiceController<LockscreenViewService> controller = Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private ImageView zipper() {
        return overlays().get(0).findViewById(R.id.zipImageView);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and meta state are 0, since only the action and x, y matter; recycle returns
        // the event to the pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void addsZipperOverlayWithClockFontAndBitmaps() {
        String before = new SimpleDateFormat("h:mm dd MMM yy aa").format(new Date());
        start(true);
        // The time is read before and after the start, so a minute turning over in between still
        // passes.
        String after = new SimpleDateFormat("h:mm dd MMM yy aa").format(new Date());

        assertEquals(1, overlays().size());
        View root = overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // The window must be an application overlay that is not flagged untouchable, so the zipper
        // can receive touches.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertNotNull(((TextView) root.findViewById(R.id.tv_time)).getTypeface());
        BitmapDrawable zipper = (BitmapDrawable) zipper().getDrawable();
        assertEquals(360, zipper.getBitmap().getWidth());
        assertEquals(640, zipper.getBitmap().getHeight());
        String shown = text(root, R.id.tv_time) + " " + text(root, R.id.tv_date) + " " + text(root, R.id.tv_AM_PM);
        // The three texts joined with spaces must read like the h:mm dd MMM yy aa format.
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    @Test
    public void withoutTheLockFlagNothingIsAddedAndStopIsClean() {
        start(false).destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void pullingTheZipperToTheBottomUnlocks() {
        ServiceController<LockscreenViewService> controller = start(true);
        ImageView zipper = zipper();
        int w = zipper.getWidth();
        int h = zipper.getHeight();

        // The press lands at half the width and an eighth of the height; the w/10 test shows that
        // a press that far off center does not pull.
        touch(zipper, MotionEvent.ACTION_DOWN, w / 2f, h / 8f);
        touch(zipper, MotionEvent.ACTION_MOVE, w / 2f, h / 2f);
        // A release at h - 1, the last pixel row, counts as the bottom.
        touch(zipper, MotionEvent.ACTION_UP, w / 2f, h - 1);

        assertTrue(overlays().isEmpty());
        // isStoppedBySelf shows the service called stopSelf rather than being stopped from
        // outside.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        ShadowMediaPlayer player = shadowOf(controller.get().player);
        assertEquals(sound(), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // After 300 ms the 200 ms clip has ended; END is reached only through release(), so the
        // player is released on completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    private int pullTabPixel() {
        // Pixel (10, 150) of the zipper bitmap is compared between the closed and pulled states.
        return ((BitmapDrawable) zipper().getDrawable()).getBitmap().getPixel(10, 150);
    }

    @Test
    public void releasedHigherTheZipperSnapsBack() {
        start(true);
        ImageView zipper = zipper();
        int w = zipper.getWidth();
        int h = zipper.getHeight();
        int closed = pullTabPixel();

        touch(zipper, MotionEvent.ACTION_DOWN, w / 2f, h / 8f);
        touch(zipper, MotionEvent.ACTION_MOVE, w / 2f, h / 2f);
        // Mid-drag, the pixel takes the color the test expects for a pulled zipper.
        assertEquals(0xFFFFC107, pullTabPixel());
        touch(zipper, MotionEvent.ACTION_UP, w / 2f, h / 2f);

        // Released at half height, the bitmap returns to its closed state and the overlay stays.
        assertEquals(closed, pullTabPixel());
        assertEquals(1, overlays().size());
    }

    @Test
    public void pressOutsideTheMiddleBandDoesNotPull() {
        start(true);
        ImageView zipper = zipper();
        int w = zipper.getWidth();
        int h = zipper.getHeight();
        int closed = pullTabPixel();

        touch(zipper, MotionEvent.ACTION_DOWN, w / 10f, h / 8f);
        touch(zipper, MotionEvent.ACTION_MOVE, w / 10f, h / 2f);
        assertEquals(closed, pullTabPixel());
        // Even a release at the bottom does not unlock, since the press never started a pull.
        touch(zipper, MotionEvent.ACTION_UP, w / 10f, h - 1);

        assertEquals(1, overlays().size());
    }

    @Test
    public void batteryLevelAndClockTicksReachTheOverlay() {
        start(true);
        View root = overlays().get(0);
        assertEquals("42%", text(root, R.id.battery));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57%", text(root, R.id.battery));
        // The charger view's background comes from the battery drawable.
        assertEquals(R.drawable.battery, shadowOf(root.findViewById(R.id.charger).getBackground()).getCreatedFromResId());

        TextView time = root.findViewById(R.id.tv_time);
        time.setText("");
        TimeReceiver receiver = (TimeReceiver) shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof TimeReceiver).findFirst().get().broadcastReceiver;
        // Called directly with TIME_CHANGED, the receiver leaves the cleared text empty, so it
        // does not rewrite the clock for that action.
        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals("", time.getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // A TIME_TICK broadcast, delivered once the looper runs, refills the clock in the h:mm
        // pattern.
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d{2}"));
    }

    @Test
    public void removedTaskSchedulesTheOverlayAgain() {
        start(true).get().onTaskRemoved(new Intent());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm wakes the device at 1000 ms of elapsed realtime.
        assertEquals(1000, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // isServiceIntent shows the PendingIntent starts a service, and the next line checks that
        // it is LockscreenViewService again.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(LockscreenViewService.class.getName(), intent.getComponent().getClassName());
    }
}
