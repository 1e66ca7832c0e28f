/*
 * Tracks whether the player controls are shown by posting a sticky boolean event on the event bus,
 * and reads that event back instead of keeping its own flag. Showing posts true and starts a
 * five-second timer that posts false, and hiding posts false. Show and hide requests, taps, ad
 * start, screen lock changes, DLNA changes and new requests all lead into showControlBar or
 * hideControlBar.
 */
package com.youku.player2.plugin.playercontrolmanager;

import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class PlayerControlVisibilityPlugin extends AbsPlugin {
    /**
     * Delay before shown controls hide themselves; it restarts on each show or continue request.
     */
    private static final int AUTO_HIDE_DELAY_MS = 5000;
    private Handler handler;

    public PlayerControlVisibilityPlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        getPlayerContext().getEventBus().register(this);
        mAttachToParent = true;
        // A no-argument Handler binds to the looper of the thread that builds the plugin, so the
        // auto-hide runs on that thread.
        handler = new Handler();
    }

    public void toggleControlVisibility() {
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        Event lastEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // With no sticky event yet the controls count as hidden, so the first tap shows them.
        boolean lastState = lastEvent == null ? false : (boolean) lastEvent.data;
        if (lastState) {
            //previous show control, so hide it now
            hideControlBar();
        } else {
            //previous control invisible, so show it now
            showControlBar();
        }
    }

    public void showControlBar() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = true;
        mPlayerContext.getEventBus().postSticky(event);
        // Each show restarts the countdown, so the controls stay up for five seconds after the
        // latest show.
        scheduleAutoHide();
    }

    public void hideControlBar() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = false;
        // A pending auto-hide is not cancelled here and later posts false again.
        mPlayerContext.getEventBus().postSticky(event);
    }

    protected void scheduleAutoHide() {
        // Clearing every pending callback first keeps at most one auto-hide queued; in DLNA mode
        // the timer is cancelled and not replaced, so the controls stay shown.
        handler.removeCallbacksAndMessages(null);
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayerContext != null) {
                    hideControlBar();
                }
            }
        }, AUTO_HIDE_DELAY_MS);
    }

    @Subscribe(eventType = "kubus://player/request/show_control_continue", priority = 1, threadMode = ThreadMode.POSTING)
    public void continueShowControl(Event event) {
        scheduleAutoHide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        hideControlBar();
    }

    @Subscribe(eventType = "kubus://player/request/show_control", priority = 1, threadMode = ThreadMode.POSTING)
    public void showControl(Event event) {
        // Show requests are ignored while the screen is locked; onScreenLockStateChange shows the
        // controls again on unlock.
        if (!ModeManager.isLockScreen(getPlayerContext())) {
            showControlBar();
        }
    }

    @Subscribe(eventType = "kubus://player/request/hide_control", priority = 1, threadMode = ThreadMode.POSTING)
    public void hideControl(Event event) {
        hideControlBar();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        boolean isScreenLocked = (boolean) event.data;
        if (isScreenLocked) {
            hideControlBar();
        } else {
            showControlBar();
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_single_tap", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureSingleTap(Event event) {
        toggleControlVisibility();
    }

    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        if ((boolean) event.data) {
            // Entering DLNA cancels any queued hide before showing the controls.
            handler.removeCallbacksAndMessages(null);
            showControlBar();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Posts a show request instead of calling showControlBar, so the lock-screen check in
        // showControl still applies.
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Event lastEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        boolean lastState = lastEvent == null ? false : (boolean) lastEvent.data;
        // Hides only when the controls are currently shown, so no redundant false event is posted.
        if (lastState) {
            //previous show control, so hide it now
            hideControlBar();
        }
    }
}
