/*
 * Connects the small player's control bar to the player. The constructor builds the
 * ControlBarView, points its callbacks back at this plugin and registers on the player's event
 * bus, so the subscribed methods receive notifications from then on. Events and playback hooks
 * from PlayerEventPlugin update the bar's duration, position, buffering, icon and button
 * visibility; taps on the bar come back as togglePlay, toggleFullScreen, seek and showDevicePicker
 * calls that act on the Player, ModeManager or the event bus.
 */
package com.gardazo.phone.player.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.control.PlayerEventPlugin;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.Player;

import java.util.Map;

public class SmallPlayerControlPlugin extends PlayerEventPlugin implements OnInflateListener {
    private ControlBarView controlView;

    public SmallPlayerControlPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        controlView = new ControlBarView(playerContext.getActivity(), playerContext.getLayerManager(), config.getLayerId());
        controlView.setOnInflateListener(this);
        controlView.setController(this);
        playerContext.getEventBus().register(this);

        mAttachToParent = true;
    }

    /**
     * Playback position ticks, passed through as milliseconds; the bar ignores them while a drag
     * is in progress.
     */
    @Override protected void updatePosition(int i) {
        controlView.updateProgress(i);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // The payload is a Map whose "video_url_info" entry holds the PlayerVideoInfo; its
        // duration goes straight to setDuration.
        Map map = (Map) event.data;
        PlayerVideoInfo playerVideoInfo = (PlayerVideoInfo) map.get("video_url_info");
        controlView.setDuration(playerVideoInfo.getDuration());
    }

    /**
     * Screen mode 0 shows the fullscreen and 投屏 buttons, and modes 1 and 2 hide them (the full
     * screen's top bar has its own 投屏). Any other value leaves them unchanged.
     */
    protected void applyScreenMode(int screenMode) {
        switch (screenMode) {
            case 0:
                controlView.setFullscreenButtonVisible(true);
                controlView.setDlnaButtonVisible(true);
                break;
            case 1:
            case 2:
                controlView.setFullscreenButtonVisible(false);
                controlView.setDlnaButtonVisible(false);
                break;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING) public void onScreenModeChange(Event event) {
        // A null payload is skipped, so the buttons keep their last visibility.
        Integer data = (Integer) event.data;
        if (data != null) {
            applyScreenMode(data);
        }
    }

    public void setControlsVisible(boolean visible) {
        if (visible) {
            controlView.show();
        } else {
            controlView.hide();
        }
    }

    /**
     * Both the whole-control and bottom-only show notifications drive the same show or hide; the
     * payload must be a Boolean.
     */
    @Subscribe(
            eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"},
            priority = 1,
            threadMode = ThreadMode.POSTING
    ) public void onControlShowChange(Event event) {
        setControlsVisible((Boolean) event.data);
    }

    /**
     * Runs after the lazy layout is inflated. Setter calls made earlier were dropped by the view's
     * isInflated checks, so the duration and the play or pause icon are read from the player here
     * instead.
     */
    @Override public void onInflate() {
        controlView.setDuration(getPlayerContext().getPlayer().getVideoDuration());
        if (getPlayerContext().getPlayer().isPlaying()) {
            controlView.showPauseIcon();
        } else {
            controlView.showPlayIcon();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", priority = 1, threadMode = ThreadMode.POSTING) public void onPlayerCompletion(Event event) {
        // Returns to screen mode 0 only when isPhoneStream() is false. This is the same check
        // toggleFullScreen uses to choose between modes 2 and 1.
        if (!getPlayerContext().getPlayer().getCurrentItem().isPhoneStream()) {
            ModeManager.changeScreenMode(getPlayerContext(), 0);
        }
    }

    /**
     * Both the real-start and start hooks show the pause icon, since the button then offers to
     * pause; the pause hook shows the play icon.
     */
    @Override protected void handleRealStart() {
        controlView.showPauseIcon();
    }

    @Override protected void handlePause() {
        controlView.showPlayIcon();
    }

    @Override protected void handleStart() {
        controlView.showPauseIcon();
    }

    // Toggles between playing and paused
    @Override public void togglePlay() {
        Player player = getPlayerContext().getPlayer();
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }

    public void toggleFullScreen() {
        // Goes to mode 2 when isPhoneStream() is true, otherwise to mode 1. It never goes back to mode 0
        // from here.
        if (getPlayerContext().getPlayer().getCurrentItem().isPhoneStream()) {
            ModeManager.changeScreenMode(getPlayerContext(), 2);
        } else {
            ModeManager.changeScreenMode(getPlayerContext(), 1);
        }
    }

    /** The TV picker of the DLNA plugins, which the small player asks for. */
    public void showDevicePicker() {
        getPlayerContext().getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_small"));
    }

    @Override protected void previewSeek(int currentPosition) {
        controlView.updateProgress(currentPosition);
    }

    /**
     * Buffered percent of the clip, drawn as the seek bar's secondary progress.
     */
    @Override public void updateBuffering(int percent) {
        controlView.setBufferProgress(percent);
    }
}
