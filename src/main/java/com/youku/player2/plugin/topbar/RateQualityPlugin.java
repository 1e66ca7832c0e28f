/*
 * Drives the full-screen top bar. It shows the bar only outside screen mode 0 and keeps its title,
 * playback-speed label and quality label in step with the player. It turns the bar's buttons into
 * screen-mode changes, speed changes and event-bus requests for the quality and device panels.
 * TopBarView calls back through setPlugin, and onInflate refills the title and labels because
 * setters on the lazily inflated view can run before it exists. Speed control is offered only on
 * devices that pass isSupportedDevice.
 */
package com.youku.player2.plugin.topbar;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.a.QualityUtils;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RateQualityPlugin extends AbsPlugin implements OnInflateListener {

    private TopBarView topBar;

    // 支持的设备
    private String[] supportedModels = new String[]{
            "SM-G9200",
            "vivo X7",
            "HUAWEI NXT-TL00",
            "OPPO R9sk",
            "NX563J",
            "OPPO R7sm",
            "OPPO R9s Plus",
            "vivo X9Plus",
            "MI 5",
            "MHA-AL00",
            "PRO 6 Plus",
            "ONEPLUS A5000"

    };

    public RateQualityPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        topBar = new TopBarView(context.getContext(), context.getLayerManager(), config.getLayerId());
        topBar.setPlugin(this);
        topBar.setOnInflateListener(this);
        context.getEventBus().register(this);
        mAttachToParent = true;
    }

    public void exitFullScreen() {
        // Requests screen mode 0, the mode for which updateTopBar hides this bar.
        ModeManager.changeScreenMode(getPlayerContext(), 0);
    }

    protected void updateTopBar(int mode) {
        if (mode == 0) {
            topBar.hide();
        } else {
            topBar.show();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        if (mode != null) {
            updateTopBar(mode);
        }
    }

    @Override
    public void onInflate() {
        topBar.setTitle(getPlayerContext().getPlayer().getCurrentItem().getTitle());
        refreshSpeedLabel();
        refreshQuality();
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        PlayerVideoInfo videoInfo = (PlayerVideoInfo) params.get("video_url_info");
        // Only the title is taken from the new video info; the speed and quality labels keep their
        // values until refreshed.
        topBar.setTitle(videoInfo.getTitle());
    }

    public void setControlsVisible(boolean visible) {
        if (visible) {
            // Showing the controls reveals the top bar only in full screen, while hiding always
            // hides it.
            if (ModeManager.isFullScreen(getPlayerContext())) {
                topBar.show();
            }
        } else {
            topBar.hide();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        boolean show = (boolean) event.data;
        setControlsVisible(show);
    }

    public void toggleSpeed() {
        double speed = getPlayerContext().getPlayer().getPlaySpeed();
        // Speed cycles from 1 (or 0) to 1.2, then 1.5, then back to 1; any other value is passed
        // back unchanged, and the label is refreshed either way.
        if (speed == 1 || speed == 0) {
            speed = 1.2;
        } else if (speed == 1.2) {
            speed = 1.5;
        } else if (speed == 1.5) {
            speed = 1;
        }
        getPlayerContext().getPlayer().setSpeed(speed);
        refreshSpeedLabel();
    }

    public void showQualityPanel() {
        // The quality panel is opened by posting an event, because this plugin holds no reference
        // to it.
        getPlayerContext().getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
    }

    /** The TV picker of the DLNA plugins, which nothing else in the player asks for. */
    public void showDevicePicker() {
        getPlayerContext().getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_fullscreen"));
    }

    public void refreshSpeedLabel() {
        final boolean isSupported = isSupportedDevice();
        topBar.setSpeedVisible(isSupported);
        if (isSupported) {
            double playSpeed = getPlayerContext().getPlayer().getPlaySpeed();
            // A speed of 0 shows the fixed text label; otherwise the double is printed with an X
            // appended, so 1.5 shows "1.5X" and 1 shows "1.0X".
            topBar.setSpeedText(playSpeed == 0 ? "倍速" : getPlayerContext().getPlayer().getPlaySpeed() + "X");
        }
    }

    private void refreshQuality() {
        final Player player = getPlayerContext().getPlayer();
        // The label follows the current item's selected quality and is refreshed after each
        // on_quality_change_success.
        final String text = QualityUtils.getQualityName(player.getCurrentItem().getSelectedQuality());
        topBar.setQualityText(text);
    }

    public boolean isSupportedDevice() {
        try {
            // Devices reporting 3G or 4G RAM qualify outright; others must match Build.MODEL
            // exactly against the list, and any exception counts as unsupported.
            if (MediaPlayerProxy.is3GRAM() || MediaPlayerProxy.is4GRAM()) {
                return true;
            } else {
                final List<String> list = Arrays.asList(supportedModels);
                boolean contains = list.contains(Build.MODEL);
                return contains;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event e) {
        refreshQuality();
    }

}
