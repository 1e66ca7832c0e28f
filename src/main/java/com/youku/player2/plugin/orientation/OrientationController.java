/*
 * Switches the player container between a 16:9 small layout, landscape full screen and portrait
 * windowed full screen, by requesting activity orientations and resizing the container. The public
 * requests (enterFullScreen, exitFullScreen, requestVerticalFullScreen) set the
 * fullScreenRequested/portraitRequested flags and a requested orientation. The resulting
 * configuration change arrives through onConfigurationChanged2, and handleConfigurationChange then
 * picks a layout from the orientation, portraitRequested and multi-window frame sizes. Each layout
 * sets screenMode (0 small, 1 full, 2 vertical full), posts it as a sticky event and calls the
 * listeners. Sensor callbacks from DeviceOrientationHelper are delayed on mHandler and respect the
 * locked flag and the system auto-rotate setting, while a settings observer pushes the current
 * requested orientation back to the helper.
 */
package com.youku.player2.plugin.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.ConfigurationListener;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.List;

public class OrientationController implements ConfigurationListener, DeviceOrientationHelper.OrientationListener {
	
	private final PlayerContext playerContext;
	private final Context context;
	private Activity activity;
	private ViewGroup playerContainer;
	private DeviceOrientationHelper orientationHelper;
	/**
	 * Set only by enterFullScreen and cleared by exitFullScreen and requestVerticalFullScreen;
	 * listeners receive this value, not screenMode.
	 */
	private boolean fullScreenRequested;
	/**
	 * When true, a portrait configuration gets the windowed full-screen layout instead of the
	 * small layout.
	 */
	private boolean portraitRequested;
	/**
	 * Set by lockFullScreen and cleared by unlockOrientation; decides whether enterFullScreen pins
	 * LANDSCAPE or allows SENSOR_LANDSCAPE, and gates the delayed sensor runnables.
	 */
	private boolean locked;
	/**
	 * Created on the constructing thread's Looper; it runs both the delayed sensor runnables and
	 * the rotation observer callbacks, and removeCallbacksAndMessages(null) clears every pending
	 * one.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Debounce delay for sensor callbacks: a new reading within 500 ms cancels the previous
	 * pending request.
	 */
	private int delayMillis = 500;
	/**
	 * 0 small screen, 1 landscape full screen, 2 portrait windowed full screen; posted as the
	 * event data.
	 */
	private int screenMode = 0;
	/**
	 * Not checked for duplicates, so a listener added twice is called twice per change.
	 */
	private List<ScreenModeListener> listeners = new ArrayList<ScreenModeListener>();

	/**
	 * Requires a non-null player container, since setPortraitLayout dereferences it before
	 * anything else can set it.
	 */
	public OrientationController(PlayerContext playerContext) {
		this.playerContext = playerContext;
		this.context = playerContext.getContext();
		this.activity = playerContext.getActivity();
		if (playerContext.getActivityCallbackManager() != null) {
			playerContext.getActivityCallbackManager().addConfigurationChangeListener(this);
		}
		playerContext.getEventBus().register(this);

		this.playerContainer = playerContext.getPlayerContainerView();
		// Sizes the container before any configuration change arrives, so the first layout is the
		// 16:9 small one.
		this.setPortraitLayout();

		orientationHelper = new DeviceOrientationHelper(activity, this);
		// The sensor helper starts disabled and is only switched on by the orientation_enable
		// event.
		orientationHelper.disable();

		// Watches the system auto-rotate setting; onActivityDestroy unregisters this observer.
		context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, mRotationObserver);
	}

	public void enterFullScreen() {
		if (!locked) {
			// Unlocked full screen lets the device flip between both landscape sides; locked pins
			// normal landscape.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		this.portraitRequested = false;
		fullScreenRequested = true;
		// If the activity is already landscape no configuration change will follow the request, so
		// the layout is applied here directly.
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.handleConfigurationChange(this.activity.getResources().getConfiguration());
		}
		orientationHelper.refresh();
	}

	protected void handleConfigurationChange(Configuration configuration) {
		//屏幕方向
		boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Outside multi-window any landscape goes full screen; inside it, only when the visible
		// frame is within 100 px of the display in both directions, e.g. display 2340 wide, frame
		// 1160 gives 1180 and falls to the else branch.
		if (landscape && (isInMultiWindow() ? ((isFrameWidthEqualScreen() && isFrameHeightEqualScreen())) : true)) {
			setFullScreenLayout();
		} else {
			if (!portraitRequested) {
				resetLayout();
			} else {
				setWindowedFullScreenLayout();
			}
			// Every outcome other than landscape full screen marks the sensor helper as not
			// enabled.
			if (orientationHelper != null)
				orientationHelper.enabled = false;
		}
	}

	/**
	 * Returns to small screen: shows the status bar again, sizes for split screen or portrait, and
	 * reports mode 0.
	 */
	private void resetLayout() {
		this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (isSplitScreenMode()) {
			setSplitScreenLayout();
		} else {
			setPortraitLayout();
		}
		screenMode = 0;
		notifyScreenModeChanged();
	}

	/**
	 * Width is the display width and height is its 16:9 share rounded up, e.g. 1080 * 9 / 16f =
	 * 607.5, giving 608. Skipped when the container has no layout params yet.
	 */
	private void setPortraitLayout() {
		if (this.playerContainer.getLayoutParams() != null) {
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			this.playerContainer.getLayoutParams().width = width;
			this.playerContainer.getLayoutParams().height = (int) Math.ceil(width * 9 / 16f);
			this.playerContainer.requestLayout();
		}
	}

	/**
	 * Sizes the container while the activity shares the screen; when the window in fact covers
	 * nearly the whole width it switches to full screen instead.
	 */
	private void setSplitScreenLayout() {
		if (this.playerContainer.getLayoutParams() != null) {
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			// Default height is the 16:9 share of the display width, used when no split-screen
			// branch replaces it.
			int height = (int) Math.ceil(wm.getDefaultDisplay().getWidth() * 9 / 16f);
			int realScreenWidth = getRealScreenWidth();
			int _width;

			// split screen in landscape
			if (isSplitScreenMode()) {
				// A visible frame within 100 px of the real screen width is treated as the whole
				// screen, so full screen is entered and no split sizing is done.
				if (realScreenWidth - getFrameWidth() < 100) {
					getStatusBarHeight();
					enterFullScreen();
					return;
				} else {
					int visibleTop = getVisibleTop();
					_width = getFrameWidth();
					WindowManager _wm = (WindowManager) this.playerContainer.getContext().getSystemService(Context.WINDOW_SERVICE);
					// In split screen the container takes the whole display height of the window
					// instead of the 16:9 height.
					height = _wm.getDefaultDisplay().getHeight();
					if (realScreenWidth - getFrameWidth() > 100
							&& getDeviceBrand().contains("OPPO")) {
						height = height - getStatusBarHeight();
					} else {
						if (activity != null) {
							activity.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
						} else {
							height = height - visibleTop;
						}
					}
					realScreenWidth = getRealScreenWidth();
					// For this model the width is raised to at least half the real screen, e.g.
					// real width 2340 and frame 1000 gives 1170.
					if (getDeviceModel().contains("X20") && _width < realScreenWidth / 2) {
						_width = realScreenWidth / 2;
					}
				}
			} else {
				_width = 0;
			}
			// In multi-window the width is the frame width, or the real screen width when _width
			// is 0; otherwise the container fills its parent.
			this.playerContainer.getLayoutParams().width = isInMultiWindow()
					? (_width != 0 ? _width : realScreenWidth)
					: ViewGroup.LayoutParams.MATCH_PARENT;
			this.playerContainer.getLayoutParams().height = height;
			this.playerContainer.requestLayout();
		}
	}

	/**
	 * From API 17 getRealSize gives the full physical width including system decorations; older
	 * versions fall back to getMetrics. Returns 0 without an activity.
	 */
	private int getRealScreenWidth() {
		int widthPixels = 0;
		if (this.activity != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point outSize = new Point();
				activity.getWindowManager().getDefaultDisplay().getRealSize(outSize);
				widthPixels = outSize.x;
			} else {
				DisplayMetrics outMetrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				widthPixels = outMetrics.widthPixels;
			}
		} else
			widthPixels = 0;
		return widthPixels;
	}

	/**
	 * Hides the status bar and fills the parent, then reports mode 1.
	 */
	private void setFullScreenLayout() {
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setMatchParentLayout();
		screenMode = 1;
		notifyScreenModeChanged();
	}

	private void setMatchParentLayout() {
		ViewGroup.LayoutParams layoutParams = this.playerContainer.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			this.playerContainer.requestLayout();
		}

	}

	/**
	 * Both flags are cleared first so handleConfigurationChange chooses the small layout rather
	 * than windowed full screen.
	 */
	public void exitFullScreen() {
		fullScreenRequested = false;
		portraitRequested = false;
		// Already portrait means no configuration change will come, so the layout is applied now.
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.handleConfigurationChange(this.activity.getResources().getConfiguration());
		}
		this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		orientationHelper.refresh();
	}

	/**
	 * Same order as exitFullScreen, but portraitRequested makes the portrait layout the windowed
	 * full-screen one.
	 */
	public void requestVerticalFullScreen() {
		fullScreenRequested = false;
		portraitRequested = true;
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.handleConfigurationChange(this.activity.getResources().getConfiguration());
		}
		this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		orientationHelper.refresh();
	}

	/**
	 * Keeps the status bar visible while the container fills its parent, then reports mode 2.
	 */
	private void setWindowedFullScreenLayout() {
		this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setMatchParentLayout();
		screenMode = 2;
		notifyScreenModeChanged();
	}

	/**
	 * Reads the mode kept by ModeManager for the player context, not the local screenMode field.
	 */
	public boolean isFullScreen() {
		return ModeManager.isFullScreen(playerContext);
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isVerticalFullScreen() {
		return ModeManager.isVerticalFullScreen(playerContext);
	}

	public void addListener(ScreenModeListener listener) {
		listeners.add(listener);
	}
	
	private void notifyScreenModeChanged() {
		Event event = new Event();
		event.type = "kubus://player/notification/on_screen_mode_changed";
		event.data = screenMode;

		// Sticky, so a subscriber registering later still receives the last mode.
		playerContext.getEventBus().postSticky(event);
		
		for (ScreenModeListener listener : listeners) {
			listener.onScreenStateChanged(fullScreenRequested);
		}
	}

	/**
	 * Portrait reading from the sensor helper; ignored while the player is idle, released or
	 * switching.
	 */
	@Override
	public void onPortrait() {
		// ignore sensor changes while the player is idle, released or switching
		if (playerContext.getPlayer() != null
				&& (playerContext.getPlayer().getCurrentState() == Player.STATE_IDLE
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_RELEASED
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_SWITCHING)) {
			return;
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The lock state is read when the runnable runs, not when the reading arrived.
				final boolean locked = OrientationController.this.locked;
				try {
					if (!locked
							&& OrientationController.this.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						// Upside-down portrait is turned upright regardless of auto-rotate; any
						// other request only becomes portrait when system auto-rotate is on.
						if (OrientationController.this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
							OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							return;
						}
						if (isAutoRotateEnabled(playerContext.getContext())) {
							OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				} catch (Exception e) {
				}
			}
		}, delayMillis);
	}

	/**
	 * Landscape reading; the same player states are ignored and the same debounce applies.
	 */
	@Override
	public void onLandscape() {
		if (playerContext.getPlayer() != null
				&& (playerContext.getPlayer().getCurrentState() == Player.STATE_IDLE
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_RELEASED
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_SWITCHING)) {
			return;
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					// Skipped only when locked in reverse landscape; a lock on any other request
					// still lets this run.
					if (!OrientationController.this.locked
							|| OrientationController.this.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						int orientation = OrientationController.this.activity.getRequestedOrientation();
						if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							// Switching between landscape sides ignores the auto-rotate setting;
							// coming from any other request needs auto-rotate on.
							if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
									|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
								OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								if (isAutoRotateEnabled(playerContext.getContext())) {
									OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, delayMillis);
	}

	/**
	 * Mirror of onLandscape for the other landscape side.
	 */
	@Override
	public void onReverseLandscape() {
		if (playerContext.getPlayer() != null
				&& (playerContext.getPlayer().getCurrentState() == Player.STATE_IDLE
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_RELEASED
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_SWITCHING)) {
			return;
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Runs even while locked; a locked request other than reverse landscape becomes
				// plain landscape, and a locked reverse-landscape request is left as is.
				if (OrientationController.this.locked
						&& OrientationController.this.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					int orientation = OrientationController.this.activity.getRequestedOrientation();
					// From either landscape request the flip happens without checking auto-rotate;
					// from portrait it needs auto-rotate on.
					if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
								|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
							OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						} else {
							if (isAutoRotateEnabled(playerContext.getContext())) {
								OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							}
						}
					}
				}
			}
		}, delayMillis);
	}

	/**
	 * Mirror of onPortrait: normal portrait flips upside down directly, anything else needs
	 * auto-rotate on.
	 */
	@Override
	public void onReversePortrait() {
		if (playerContext.getPlayer() != null
				&& (playerContext.getPlayer().getCurrentState() == Player.STATE_IDLE
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_RELEASED
				|| playerContext.getPlayer().getCurrentState() == Player.STATE_SWITCHING)) {
			return;
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!OrientationController.this.locked
						&& OrientationController.this.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					if (OrientationController.this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						return;
					}
					if (isAutoRotateEnabled(playerContext.getContext())) {
						OrientationController.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}
				}
			}
		}, delayMillis);
	}

	/**
	 * Flat readings are ignored.
	 */
	@Override
	public void onFlat() {
	}

	/**
	 * In landscape the current physical side is pinned: rotation 0 or 90 gives LANDSCAPE, 180 or
	 * 270 gives REVERSE_LANDSCAPE. In portrait only the flag is set.
	 */
	public void lockFullScreen() {
		this.locked = true;
		switch (this.activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			int backDeviceOrientation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
			if (backDeviceOrientation == Surface.ROTATION_0 || backDeviceOrientation == Surface.ROTATION_90) {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			return;
		case Configuration.ORIENTATION_PORTRAIT:
		default:
			return;
		}
	}

	/**
	 * With the sensor enabled both landscape sides are allowed again; otherwise the requested
	 * orientation is left as is and only the helper is told the device is landscape.
	 */
	public void unlockOrientation(boolean isDirectionSensorEnabled) {
		this.locked = false;
		if (isDirectionSensorEnabled) {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			orientationHelper.setOrientation(DeviceOrientationHelper.DeviceOrientation.ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onConfigurationChanged2(Configuration configuration) {
		handleConfigurationChange(configuration);
	}

	@Subscribe(eventType = { "kubus://activity/notification/on_activity_destroy" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onActivityDestroy(Event event) {
		// Stops the sensor and drops pending runnables so no orientation request runs against a
		// destroyed activity.
		this.orientationHelper.disable();
		mHandler.removeCallbacksAndMessages(null);
		context.getContentResolver().unregisterContentObserver(this.mRotationObserver);
	}

	public void disableOrientationSensor() {
		if (this.orientationHelper != null) {
			this.orientationHelper.disable();
		}
	}

	public void enableOrientationSensor() {
		if (this.orientationHelper != null) {
			this.orientationHelper.enable();
		}
	}

	@Subscribe(eventType = { "kubus://screen/notification/orientation_disable" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void setOrientationDisable(Event event) {
		disableOrientationSensor();
	}

	@Subscribe(eventType = { "kubus://screen/notification/orientation_enable" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void setOrientationEnable(Event event) {
		enableOrientationSensor();
	}

	@Subscribe(eventType = { "kubus://player/notification/on_screen_lock_state_changed" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScreenLockStateChange(Event event) {
		// event.data must be a non-null Boolean; unlocking always passes true, so it returns to
		// sensor landscape.
		boolean b = (Boolean) event.data;
		if (b) lockFullScreen();
		else unlockOrientation(true);
	}

	@Subscribe(eventType = { "kubus://player/request/screen_mode_change" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScreenModeChange(Event event) {
		// A null value and any value other than 0, 1 or 2 are ignored; each request only acts when
		// ModeManager reports a different mode.
		Integer newScreenMode = (Integer) event.data;
		if (newScreenMode != null) {
			// 0: small screen, 1: full screen, 2: vertical full screen
			switch (newScreenMode) {
			case 0:
				if (!ModeManager.isSmallScreen(playerContext)) {
					exitFullScreen();
				}
				break;
			case 1:
				if (!ModeManager.isFullScreen(playerContext)) {
					enterFullScreen();
				}
				break;
			case 2:
				if (!ModeManager.isVerticalFullScreen(playerContext)) {
					requestVerticalFullScreen();
				}
				break;
			}
		}
	}

	/**
	 * mHandler must stay declared above this field, because field initializers run in textual
	 * order before the constructor body. Callbacks run on mHandler's thread.
	 */
	private ContentObserver mRotationObserver = new ContentObserver(mHandler) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			DeviceOrientationHelper.DeviceOrientation o = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_PORTRAIT;
			if (orientationHelper == null || activity.isFinishing()) return;
			// Requested orientations not listed, such as unspecified, keep the portrait default.
			switch (activity.getRequestedOrientation()) {
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
					o = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_LANDSCAPE;
					break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
					o = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_PORTRAIT;
					break;
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
					o = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
					o = DeviceOrientationHelper.DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
					break;
			}
			orientationHelper.setOrientation(o);
		}
	};

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * True when the activity's current configuration is landscape.
	 */
	private boolean isLandscape() {
		return this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Top edge of the window's visible display frame, or 0 without an activity.
	 */
	private int getVisibleTop() {
		Rect outRect1 = new Rect();
		int top = 0;
		if (this.activity != null) {
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
			top = outRect1.top;
		} else
			top = 0;

		return top;
	}

	/**
	 * Looks up the platform dimension resource by name; returns -1 when the resource is not found.
	 */
	private int getStatusBarHeight() {
		int result = -1;
		//获取status_bar_height资源的ID
		int resourceId = this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

		if (resourceId > 0) {
			result = this.activity.getResources().getDimensionPixelSize(resourceId);
		} else {
			return -1;
		}

		return result;
	}

	/**
	 * Multi-window mode exists only from API 24; earlier versions and any exception give false.
	 */
	public boolean isInMultiWindow() {
		boolean isInMultiWindow = false;
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				isInMultiWindow = activity != null && activity.isInMultiWindowMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInMultiWindow;
	}

	/**
	 * Split screen here means multi-window while the configuration is landscape.
	 */
	public boolean isSplitScreenMode() {
		return activity != null && activity.getResources() != null
				&& activity.getResources().getConfiguration() != null && isInMultiWindow()
				&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * True when the display width exceeds the visible frame width by less than 100 px, e.g. 2340 -
	 * 2270 = 70.
	 */
	private boolean isFrameWidthEqualScreen() {
		boolean isOver = false;
		if (activity != null) {
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			PlayerLog.debug("SPLIT_SCREEN", "isEqsFrameWidth-width:" + width);
			isOver = (width - getFrameWidth()) < 100;
		}
		return isOver;
	}

	/**
	 * Width of the window's visible display frame, or 0 without an activity.
	 */
	private int getFrameWidth() {
		Rect outRect1 = new Rect();
		int width = 0;
		if (this.activity != null) {
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
			width = outRect1.width();
			PlayerLog.debug("SPLIT_SCREEN", "getFrameWidth-width:" + width);
		} else
			width = 0;
		return width;
	}

	/**
	 * Same 100 px test as isFrameWidthEqualScreen, applied to heights.
	 */
	private boolean isFrameHeightEqualScreen() {
		boolean isOver = false;

		if (activity != null) {
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			PlayerLog.debug("SPLIT_SCREEN", "isEqsFrameheight-height:" + height);
			isOver = (height - getFrameHeight()) < 100;
		}

		return isOver;
	}

	private int getFrameHeight(){
		Rect outRect1 = new Rect();
		int height = 0;
		if (this.activity != null) {
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
			height = outRect1.height();
		} else
			height = 0;
		return height;
	}

	/**
	 * The setting counts as on only when it equals 1; a missing setting defaults to 0 and any
	 * exception gives false.
	 */
	public boolean isAutoRotateEnabled(Context context) {
		boolean flag = false;
		try {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
}
