/*
 * Shows a full-screen overlay window with a zipper unlock image, battery text and a clock. Each
 * start with the ISLOCK flag set tears down any earlier overlay, picks window type and flags by
 * API level, adds the layout, loads the zipper bitmaps, draws the resting frame and registers
 * battery and time receivers. A drag that starts in the top centre strip redraws the zipper under
 * the finger; releasing it near the bottom plays a sound and removes the overlay, which also stops
 * the service.
 */
package com.elrivia.luxor.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.luxor.R;
import com.elrivia.luxor.lockscreen.ClockUpdater;
import com.elrivia.luxor.lockscreen.KeyguardHelper;
import com.elrivia.luxor.lockscreen.LockscreenPrefs;
import com.elrivia.luxor.receivers.BatteryReceiver;
import com.elrivia.luxor.receivers.TimeReceiver;

import java.io.IOException;
import java.io.InputStream;

public class LockscreenViewService extends Service implements View.OnTouchListener {
	/**
	 * Created anew for each unlock; PlaybackCompletionListener releases it when the sound ends.
	 */
	MediaPlayer player;

	private ImageView imageView;
	private Bitmap background;
	/**
	 * result is the only bitmap the shared canvas draws into, and the one the image view shows.
	 */
	private Bitmap mask, alphaMask, result;
	private Bitmap zip1, zip2;
	private Canvas canvas;
	private Paint paint;
	private Rect alphaRect, drawRect;
	/**
	 * Mask height minus 300; redraw places the mask this far above the top, so a mask 1000 tall
	 * starts at y -700 and only its last 300 rows land on the image.
	 */
	private int maskOffset;

	private Typeface typeface;
	private TextView batteryText;
	private TextView chargerText;
	private TextView dateText;
	private TextView timeText;
	private TextView amPmText;
	private BatteryReceiver batteryReceiver;
	private TimeReceiver timeReceiver;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View rootView = null;

	private Context context = null;
	private LayoutInflater inflater = null;

	private boolean swipeActive = false;
	/**
	 * Id of the latest start that passed the ISLOCK check, given to stopSelf(int), which stops the
	 * service only if that id is still the most recent start.
	 */
	private int startId;
	private int touchStartY;

	/**
	 * Returns null when the asset cannot be opened or read, and BitmapFactory also gives null for
	 * data it cannot decode.
	 */
	private Bitmap loadBitmap(String imagePath) {
		AssetManager assetManager = this.getAssets();
		try {
			InputStream inputStream = assetManager.open(imagePath);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only if an overlay was showing; clearing both fields makes a second call return
	 * false instead of removing the view twice.
	 */
	private boolean removeOverlay() {
		if (this.windowManager != null && this.rootView != null) {
			this.windowManager.removeView(this.rootView);
			this.rootView = null;
			this.windowManager = null;
			Log.w("Jonas", "stopSelf");

            this.stopSelf(startId);
			return true;
		}
		return false;
	}

	/**
	 * Builds the resting frame in result: DST_IN keeps already drawn pixels only where the source
	 * is opaque, so the mask and then the alpha image cut background and zip2, and zip1 is drawn
	 * normally on top once the mode is cleared.
	 */
	private void redraw() {
		// Draw background
		canvas.drawBitmap(background, 0, 0, paint);
		canvas.drawBitmap(zip2, 0, 0, paint);

		// Draw zipper shape into background
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0 - maskOffset, paint);

		// Draw alpha above zipper mask
		int width = imageView.getWidth();
		drawRect = new Rect(0, 0, width, 1 - maskOffset);
		canvas.drawBitmap(alphaMask, alphaRect, drawRect, paint);
		paint.setXfermode(null);
		canvas.drawBitmap(zip1, 0, drawRect.bottom, paint);

		// Set results to the screen
		imageView.setImageBitmap(result);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;

		// Prefs must be ready before onStartCommand reads the ISLOCK flag.
		LockscreenPrefs.init(this.context);
	}

	@Override
	public void onDestroy() {
		Log.w("JONAS", "Service onDestroy");
		// Both receivers are created together on each start, so one null check covers both.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			unregisterReceiver(timeReceiver);
		}
		this.removeOverlay();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without ISLOCK set no overlay is built; a missing key reads as false, and the service
		// stays started with nothing shown.
		if (!LockscreenPrefs.getFlag("ISLOCK")) {
			return START_STICKY;
		}

		int windowType;
		// An overlay from an earlier start is removed and the view state dropped, so the code
		// below builds a fresh one.
		if (this.windowManager != null) {

			if (this.rootView != null) {
				this.windowManager.removeView(this.rootView);
			}

			this.windowManager = null;
			this.layoutParams = null;
			this.inflater = null;
			this.rootView = null;
		}

		// Holds the window type on API 26+ and window flags on older versions
		if (Build.VERSION.SDK_INT >= 26)
			windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else if (Build.VERSION.SDK_INT >= 21)
			windowType = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
		else if (Build.VERSION.SDK_INT >= 19)
			windowType = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		else
			windowType = 0;

		// Secure devices get FLAG_NOT_FOCUSABLE, so the overlay never takes key focus; otherwise
		// API 26+ gets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and older versions the flag chosen above.
		if (KeyguardHelper.of(this.context).isDeviceSecure()) {
			this.layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					windowType,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		}
		else {
			this.layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					Build.VERSION.SDK_INT >= 26 ? windowType : WindowManager.LayoutParams.TYPE_PHONE,
					Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS : windowType,
					PixelFormat.TRANSLUCENT);
		}


		// Below API 26 the window ends up as TYPE_SYSTEM_ERROR, whatever type the branches chose.
		if (Build.VERSION.SDK_INT < 26)
			this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

		if (this.windowManager == null)
			this.windowManager = (WindowManager) (this.context.getSystemService(Context.WINDOW_SERVICE));

		if (this.inflater == null)
			this.inflater = (LayoutInflater) this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		if (this.rootView == null) {
			// 보여줄 레이아웃 정의
			this.rootView = this.inflater.inflate(R.layout.activity_zipper, null);
		}

		// Zipper 이벤트
		if (this.windowManager != null && this.rootView != null && this.layoutParams != null) {
			// Root touches are never consumed here, so they pass on; the image view gets its own
			// listener below.
			this.rootView.setOnTouchListener(new NoopTouchListener());
			this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			this.windowManager.addView(this.rootView, this.layoutParams);

			// Prepare shared font
			typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));
			dateText = (TextView) rootView.findViewById(R.id.tv_date);
			timeText = (TextView) rootView.findViewById(R.id.tv_time);
			amPmText = (TextView) rootView.findViewById(R.id.tv_AM_PM);
			chargerText = (TextView) rootView.findViewById(R.id.charger);
			batteryText = (TextView) rootView.findViewById(R.id.battery);
			imageView = (ImageView) rootView.findViewById(R.id.zipImageView);

			Log.w("JONAS", "LockscreenViewService init");

			// Prepare battery and time, dropping the receivers of an earlier start
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
				unregisterReceiver(timeReceiver);
			}
			batteryReceiver = new BatteryReceiver(batteryText, chargerText);
			timeReceiver = new TimeReceiver(timeText, dateText, amPmText);

			// Zipper screen assets (prepare needed bitmaps)
			this.canvas = new Canvas();
			this.background = loadBitmap("bg.png");
			mask = loadBitmap("maskZipperOnly.png");
			alphaMask = loadBitmap("alpha.png");
			zip2 = loadBitmap("zip2.png");
			zip1 = loadBitmap("zip1.png");

			// Where the Zipper to be placed on the screen and cropped
			maskOffset = mask.getHeight() - 300;

			// View set up (shared paint, result image, rectangle around zipper alpha)
			paint = new Paint();
			// ARGB_8888 keeps an alpha channel for the DST_IN steps to cut into; result matches
			// the background size so both draw from the origin.
			result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
			alphaRect = new Rect(0, 0, alphaMask.getWidth(), alphaMask.getHeight());
			canvas.setBitmap(result);

			// Disable bitmap filtering
			paint.setFilterBitmap(false);

			redraw();

			batteryText.setTypeface(typeface, Typeface.BOLD);
			timeText.setTypeface(typeface);
			dateText.setTypeface(typeface);
			amPmText.setTypeface(typeface);

			imageView.setOnTouchListener(this);
			imageView.invalidate();

			Log.w("JONAS", "LockscreenViewService registerReceiver");

			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
			// battery state right after registering.
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

			// ACTION_TIME_TICK arrives only at minute changes, so the clock is filled once now.
			ClockUpdater clockUpdater = new ClockUpdater(timeText, dateText, amPmText);
			clockUpdater.updateDisplay();
		}

		// Starts that return early above never reach this line, so their ids are not recorded.
		this.startId = startId;
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.d("Jonas", "TASK REMOVED");
		// When the app's task is removed, a one-shot alarm with request code 1001 starts this
		// service again through this pending intent.
		PendingIntent service = PendingIntent.getService(getApplicationContext(), 1001, new Intent(getApplicationContext(), LockscreenViewService.class), PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, service);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int width = imageView.getWidth();
		int height = imageView.getHeight();

		// The middle fifth of the width is the swipe lane: a 1080-wide view gives 432 to 648.
		int leftSwipeLimit = width / 5 * 2;
		int rightSwipeLimit = width / 5 * 3;

		switch (event.getAction()) {
			// A touch-down must land in the top quarter, for example y below 480 in a 1920-tall
			// view, and inside the lane.
			case MotionEvent.ACTION_DOWN:
				// If touch on top region then activate swipe
				swipeActive = (event.getY() < height / 4) && (event.getX() > leftSwipeLimit) && (event.getX() < rightSwipeLimit);
				touchStartY = (int) (event.getRawY() - v.getTop());
				break;

			case MotionEvent.ACTION_MOVE:
				// If linear swipe
				if (swipeActive && (event.getX() > leftSwipeLimit) && (event.getX() < rightSwipeLimit)) {

					// Scales finger travel from view to bitmap pixels: a 2000-tall background in a
					// 1000-tall view turns 300 pixels of travel into 600.
					float drawOffset = (event.getRawY() - touchStartY) * background.getHeight() / height;
					// Draw background
					canvas.drawBitmap(background, 0, 0, paint);
					canvas.drawBitmap(zip2, 0, 0, paint);

					// Draw zipper shape into background
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

					// Draw alpha above zipper mask
					drawRect = new Rect(0, 0, width * 2, (int) (1 - maskOffset + drawOffset));
					// Unlike redraw, the mask is placed at drawRect.bottom, so it moves down with
					// the finger and zip1 follows at the same height.
					canvas.drawBitmap(mask, 0, drawRect.bottom, paint);

					canvas.drawBitmap(alphaMask, alphaRect, drawRect, paint);

					paint.setXfermode(null);
					canvas.drawBitmap(zip1, 0, drawRect.bottom, paint);

					// Set results to the screen
					imageView.setImageBitmap(result);
				}
				break;

			case MotionEvent.ACTION_UP:
				// The release must fall below six sevenths of the height, divided first: a
				// 1960-tall view needs y above 1680.
				if (swipeActive && (event.getY() > 6 * (height / 7))) {
					swipeActive = false;

                    player = MediaPlayer.create(getApplicationContext(), R.raw.iphone);
                    player.start();

                    player.setOnCompletionListener(new PlaybackCompletionListener());

					// Removing the overlay also calls stopSelf with the saved start id.
					this.removeOverlay();

				} else {
					redraw();
				}

				return true;
		}

		// Every event is consumed, so the view keeps receiving the move and up events of the
		// gesture.
		return true;
    }
}
