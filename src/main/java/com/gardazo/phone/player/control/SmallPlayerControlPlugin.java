package com.gardazo.phone.player.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.d;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.control.a_2;
import com.youku.playerservice.data.e;
import com.youku.playerservice.q;

import java.util.Map;

/**
 * Player control plugin that drives a ControlBarView. It relays playback, progress, buffering and
 * screen-mode events to the bar, and passes the bar's user actions back to the player.
 */
public class SmallPlayerControlPlugin extends a_2 implements OnInflateListener {
    private ControlBarView controlView;

    public SmallPlayerControlPlugin(PlayerContext playerContext, d config) {
        super(playerContext, config);
        controlView = new ControlBarView(playerContext.getActivity(), playerContext.getLayerManager(), config.b());
        controlView.setOnInflateListener(this);
        controlView.setController(this);
        // Registering in the constructor means the handlers below can fire before the bar is
        // inflated. The bar drops most updates until then.
        playerContext.getEventBus().register(this);

        mAttachToParent = true;
    }

    @Override protected void a(int i) {
        controlView.updateProgress(i);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // The duration comes from the "video_url_info" entry of the event's map.
        Map map = (Map) event.data;
        e playerVideoInfo = (e) map.get("video_url_info");
        controlView.setDuration(playerVideoInfo.K());
    }

    /**
     * Screen mode 0 shows the fullscreen button, and modes 1 and 2 hide it. Any other value leaves
     * it unchanged.
     */
    protected void applyScreenMode(int screenMode) {
        switch (screenMode) {
            case 0:
                controlView.setFullscreenButtonVisible(true);
                break;
            case 1:
            case 2:
                controlView.setFullscreenButtonVisible(false);
                break;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING) public void onScreenModeChange(Event event) {
        Integer data = (Integer) event.data;
        // A null mode is ignored.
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

    @Subscribe(
            eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"},
            priority = 1,
            threadMode = ThreadMode.POSTING
    ) public void onControlShowChange(Event event) {
        // Unboxes event.data, so this event must carry a non-null Boolean.
        setControlsVisible((Boolean) event.data);
    }

    /**
     * Runs once the bar's views exist. It syncs the duration and the play/pause icon with the
     * current player state, because updates sent before inflation were dropped.
     */
    @Override public void onInflate() {
        controlView.setDuration(getPlayerContext().getPlayer().m());
        if (getPlayerContext().getPlayer().q()) {
            controlView.showPauseIcon();
        } else {
            controlView.showPlayIcon();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", priority = 1, threadMode = ThreadMode.POSTING) public void onPlayerCompletion(Event event) {
        // Returns to screen mode 0 only when v().X() is false. This is the same check
        // toggleFullScreen uses to choose between modes 2 and 1.
        if (!getPlayerContext().getPlayer().v().X()) {
            ModeManager.changeScreenMode(getPlayerContext(), 0);
        }
    }

    @Override protected void a() {
        controlView.showPauseIcon();
    }

    @Override protected void b() {
        controlView.showPlayIcon();
    }

    @Override protected void c() {
        controlView.showPauseIcon();
    }

    // Toggles between playing and paused
    @Override public void d() {
        q player = getPlayerContext().getPlayer();
        if (player.q()) {
            player.j();
        } else {
            player.i();
        }
    }

    public void toggleFullScreen() {
        // Goes to mode 2 when v().X() is true, otherwise to mode 1. It never goes back to mode 0
        // from here.
        if (getPlayerContext().getPlayer().v().X()) {
            ModeManager.changeScreenMode(getPlayerContext(), 2);
        } else {
            ModeManager.changeScreenMode(getPlayerContext(), 1);
        }
    }

    /**
     * Position is in milliseconds; the bar converts it to seconds.
     */
    @Override protected void c(int currentPosition) {
        controlView.updateProgress(currentPosition);
    }

    @Override public void d(int percent) {
        controlView.setBufferProgress(percent);
    }
}
