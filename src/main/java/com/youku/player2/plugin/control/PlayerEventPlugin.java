/*
 * Base plugin that maps player notifications from the event bus onto overridable hooks for start,
 * pause, new request, position, buffering and seek, and keeps a shared seeking flag. Seeks can
 * begin from on_seek_* notifications, handled only when their is_gesture entry is true. They can
 * also begin from the control bar through startSeek and stopSeek, which post seek events through
 * SeekController. While seeking is true, position and buffering notifications are dropped so that
 * playback ticks do not pull the bar away from the drag. Subclasses such as ControlPlugin supply
 * the hook bodies and register themselves on the bus.
 */
package com.youku.player2.plugin.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.gesture.SeekController;
import com.youku.playerservice.PlayParams;

import java.util.Map;

public class PlayerEventPlugin extends AbsPlugin {

    /**
     * Set by beginSeek and startSeek, cleared by endSeek and stopSeek, and read by the position
     * and buffering handlers.
     */
    protected boolean seeking;

    public PlayerEventPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        Map<String, Object> errInfo = (Map<String, Object>) event.data;
        Integer errType = (Integer) errInfo.get("what");
        Integer subType = (Integer) errInfo.get("extra");
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map<String, Object> param = (Map<String, Object>) event.data;
        // The "play_video_info" entry is cast to PlayParams and passed to the handleVideoInfo hook
        // for subclasses.
        handleVideoInfo((PlayParams) param.get("play_video_info"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event e) {
        handleRealStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event e) {
        handleStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPause(Event e) {
        handlePause();
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event e) {
        Map<String, Object> param = (Map<String, Object>) e.data;
        Integer progress = (Integer) param.get("progress");
        Boolean isGesture = (Boolean) param.get("is_gesture");
        // is_gesture is unboxed, so the map must carry it; when it is false the event is ignored
        // here.
        if (isGesture) {
            previewSeek(progress);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event e) {
        Map<String, Object> param = (Map<String, Object>) e.data;
        Integer progress = (Integer) param.get("progress");
        Boolean isGesture = (Boolean) param.get("is_gesture");
        if (isGesture) {
            endSeek(progress);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStart(Event e) {
        Map<String, Object> param = (Map<String, Object>) e.data;
        Integer progress = (Integer) param.get("progress");
        Boolean isGesture = (Boolean) param.get("is_gesture");
        if (isGesture) {
            beginSeek(progress);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        // The whole update, position included, is skipped during a seek, so the last preview value
        // stays on screen.
        if (!seeking) {
            Map<String, Object> data = (Map<String, Object>) event.data;
            if (data != null) {
                int pos = (int) data.get("currentPosition");
                int buffer = (Integer) data.get("buffer");
                updatePosition(pos);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_buffering_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onBufferingChange(Event e) {
        if (!seeking) {
            Map<String, Object> data = (Map<String, Object>) e.data;
            if (data != null) {
                Integer percent = (Integer) data.get("percent");
                // The map must contain percent, since it is unboxed into an int for the hook.
                updateBuffering(percent);
            }
        }
    }

    public void updateBuffering(int percent) {

    }

    protected void updatePosition(int pos) {

    }

    protected void endSeek(int progress) {
        seeking = false;
    }

    protected void previewSeek(int progress) {

    }

    protected void beginSeek(int progress) {
        seeking = true;
    }

    protected void handleVideoInfo(PlayParams playParams) {

    }

    protected void handleRealStart() {

    }

    protected void handleStart() {

    }

    protected void handlePause() {

    }

    public void togglePlay() {

    }

    /**
     * Posts a seek-changed event with the position in milliseconds and leaves the seeking flag as
     * startSeek set it.
     */
    public void seekTo(final int position) {
        SeekController.postSeekChanged(getPlayerContext().getEventBus(), position, false);
    }

    public void stopSeek(final int position) {
        SeekController.postSeekStop(getPlayerContext().getEventBus(), position, false);
        seeking = false;
    }

    public void startSeek(int progress) {
        // The flag is raised before the start event is posted and cleared only after the stop
        // event, so position updates are held off across the whole drag.
        seeking = true;
        SeekController.postSeekStart(getPlayerContext().getEventBus(), progress, false);
    }
}
