/*
 * Connects the player to the bottom control bar. It listens for player notifications on the event
 * bus and pushes duration, position, buffering and play state into ControlBarView. It also turns
 * the bar's clicks and seek gestures into player calls. Position and buffering updates come
 * through PlayerEventPlugin hooks, which suppress them while a seek is in progress, whereas
 * previewSeek moves the bar directly during gesture seeks. Because the bar is inflated lazily,
 * onInflate replays the duration and play state that earlier setters would have dropped.
 */
package com.youku.player2.plugin.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.PlayerVideoInfo;

import java.util.Map;

public class ControlPlugin extends PlayerEventPlugin implements OnInflateListener {

    private ControlBarView controlBar;

    public ControlPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view is built and wired to this plugin before bus registration, so handlers that run
        // right after registering find controlBar in place.
        controlBar = new ControlBarView(playerContext.getActivity(), playerContext.getLayerManager(), config.getLayerId());
        controlBar.setOnInflateListener(this);
        controlBar.setListener(this);
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Override
    protected void updatePosition(int pos) {
        controlBar.setPosition(pos);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        PlayerVideoInfo videoInfo = (PlayerVideoInfo) params.get("video_url_info");
        // The event data must be a map whose "video_url_info" entry holds a PlayerVideoInfo; its
        // duration in milliseconds sets the bar's range.
        controlBar.setDuration(videoInfo.getDuration());
    }

    protected void updateScreenMode(int mode) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        if (mode != null) {
            updateScreenMode(mode);
        }
    }

    public void setControlsVisible(boolean visible) {
        if (visible) {
            controlBar.show();
        } else {
            controlBar.hide();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // Unboxing the event data means it must be a non-null Boolean.
        boolean show = (boolean) event.data;
        setControlsVisible(show);
    }

    @Override
    public void onInflate() {
        controlBar.setDuration(getPlayerContext().getPlayer().getVideoDuration());
        // The pause image shows while playing and the play image otherwise, matching what
        // handleStart and handlePause set later.
        if (getPlayerContext().getPlayer().isPlaying()) {
            controlBar.showPauseButton();
        } else {
            controlBar.showPlayButton();
        }
    }

    @Override
    protected void handleRealStart() {
        controlBar.showPauseButton();
    }

    @Override
    protected void handlePause() {
        controlBar.showPlayButton();
    }

    @Override
    protected void handleStart() {
        controlBar.showPauseButton();
    }

    @Override
    public void togglePlay() {
        final Player player = getPlayerContext().getPlayer();
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }

    public void toggleScreenMode() {
        // Mode 2 is requested for items whose isPhoneStream() is true, and mode 1 for all others.
        if (getPlayerContext().getPlayer().getCurrentItem().isPhoneStream()) {
            ModeManager.changeScreenMode(getPlayerContext(), 2);
        } else {
            ModeManager.changeScreenMode(getPlayerContext(), 1);
        }
    }

    @Override
    protected void previewSeek(int progress) {
        controlBar.setPosition(progress);
    }

    @Override
    public void updateBuffering(int percent) {
        controlBar.setBufferPercent(percent);
    }
}
