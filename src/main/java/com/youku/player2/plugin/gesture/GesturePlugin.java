/*
 * Turns touch gestures reported by GestureView into player events. Taps, pinch ends and vertical
 * brightness or volume scrolls are posted to the event bus as gesture notifications. Horizontal
 * progress scrolls instead go to a SeekController, which posts seek start, change and stop events.
 * The SeekController is created only once the gesture view has inflated, and the view is shown
 * when real video playback starts. Scroll callbacks do nothing while the player is in DLNA mode.
 */
package com.youku.player2.plugin.gesture;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

import java.util.HashMap;

public class GesturePlugin extends AbsPlugin implements OnInflateListener {

    /**
     * Gates pinch-end events: onScaleEnd posts nothing while this is false.
     */
    private boolean enabled = true;

    private GestureView gestureView;

    private SeekController seekController;

    public GesturePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view lives in this plugin's layer and calls back into this plugin for every
        // recognized gesture.
        gestureView = new GestureView(getPlayerContext().getActivity(), mPlayerContext.getLayerManager(), mLayerId);
        gestureView.setPlugin(this);
        // Inflation triggers onInflate here, which builds the seek controller from the inflated
        // view.
        gestureView.setOnInflateListener(this);
        mAttachToParent = true;
        getPlayerContext().getEventBus().register(this);
    }

    public void sendSingleTap() {
        mPlayerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_single_tap"));
    }

    public boolean sendDoubleTap() {
        PlayerContext playerContext = getPlayerContext();
        playerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_double_tap"));
        // Returning false lets GestureView fall back to the detector's default double-tap result.
        return false;
    }


    /**
     * what is one of GestureView's MODE constants; progress goes to the seek controller, and any
     * other mode is posted with a map holding "what".
     */
    public void onScrollStart(final int what) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (what == GestureView.MODE_PROGRESS) {
                seekController.onGestureStart();
            } else {
                Event gestureEvent = new Event("kubus://gesture/notification/on_gesture_scroll_start");
                HashMap<String, Object> params = new HashMap<String, Object>(2);
                params.put("what", what);
                gestureEvent.data = params;
                mPlayerContext.getEventBus().post(gestureEvent);
            }
        }
    }

    public void onScaleEnd(boolean isZoomOut) {
        if (enabled) {
            final Event event = new Event("kubus://gesture/notification/on_gesture_scale_end");
            // True when the fingers were farther apart at release than at the second finger's
            // touch, as measured by GestureView.
            event.data = isZoomOut;
            getPlayerContext().getEventBus().post(event);
        }
    }

    public void onScrollEnd(final int what) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (what == GestureView.MODE_PROGRESS) {
                seekController.onGestureEnd();
            } else {
                if (!ModeManager.isDlna(mPlayerContext)) {
                    final Event gestureEvent = new Event("kubus://gesture/notification/on_gesture_scroll_end");
                    final HashMap<String, Object> params = new HashMap<String, Object>(2);
                    params.put("what", what);
                    gestureEvent.data = params;
                    mPlayerContext.getEventBus().post(gestureEvent);
                }
            }
        }
    }

    /**
     * pixels is the scroll distance since the previous callback, horizontal for progress and
     * vertical otherwise; other modes post it as "value" next to "what".
     */
    public void onScroll(final int what, final float pixels) {
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (what == GestureView.MODE_PROGRESS) {
                seekController.onGestureScroll(pixels);
            } else {
                final Event gestureEvent = new Event("kubus://gesture/notification/on_gesture_scroll");
                final HashMap<String, Object> params = new HashMap<String, Object>(2);
                params.put("what", what);
                params.put("value", pixels);
                gestureEvent.data = params;
                mPlayerContext.getEventBus().post(gestureEvent);
            }
        }
    }

    @Override
    public void onInflate() {
        // SeekController needs the inflated view to scale pixels by its width.
        seekController = new SeekController(this, gestureView.getInflatedView());
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // The gesture layer appears only once real video has started.
        gestureView.show();
    }

}
