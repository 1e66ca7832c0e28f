/*
 * Shows the watermark layer for local playback and answers watermark queries on the event bus.
 * When real video starts for a local item whose video info has no encryption and a video type
 * other than 2, it shows the view, picks the normal or exclusive image and sizes it for the screen
 * mode. Outside fullscreen that is 4/5 with reverse, and in fullscreen 1/1 without. Position
 * updates show the registration and license text while the position is at most 5000 and hide it
 * after. Mid and after ad starts and player release hide the view, and bitmap and margin requests
 * reply with the view's current values.
 */
package com.youku.player2.plugin.watermark;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventBusRequests;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.playerservice.PlayParams;
import com.youku.playerservice.Player;

import java.util.Map;

public class WaterMarkPlugin extends AbsPlugin {

    private Player player;

    private WaterMarkContract.WaterMarkView view;

    public WaterMarkPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        player = playerContext.getPlayer();
        // The view uses this plugin's layer id, so showing and hiding it acts on that layer.
        view = new WaterMarkLayerView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Only local items get the watermark here; other types return before any view call.
        boolean isLocalVideo = getPlayerContext().getPlayer().getState().getType() == PlayParams.TYPE_LOCAL;
        if (!isLocalVideo) {
            return;
        }

        // The reply is used without a null check, so the video info request must be answered by
        // the time real video starts.
        VideoInfoHelper videoInfoHelper = (VideoInfoHelper) EventBusRequests.request2(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
        if (!videoInfoHelper.hasEncryption() && videoInfoHelper.getVideoData().getVideoType() != 2) {
            // show comes before setExclusiveMode and updateLayout, which touch the image views.
            view.show();
            view.setExclusiveMode(videoInfoHelper.isExclusive());
            boolean isFullScreen = ModeManager.isFullScreen(mPlayerContext);
            if (!isFullScreen) {
                view.updateLayout(4, 5, true);
            } else {
                view.updateLayout(1, 1, false);
            }
        }
    }

    @Subscribe(eventType = "kubus://watermark/request/water_mark_bitmap", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestWaterMarkBitMap(Event event) {
        // Replies with the captured bitmap, or null when no image is visible.
        mPlayerContext.getEventBus().response(event, view.captureWaterMark());
    }

    @Subscribe(eventType = "kubus://watermark/request/water_mark_margin_top", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestWaterMarkMarginTop(Event event) {
        // The margins are 0 until updateLayout has run at least once.
        mPlayerContext.getEventBus().response(event, view.getMarginTop());
    }

    @Subscribe(eventType = "kubus://watermark/request/water_mark_margin_right", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestWaterMarkMarginRight(Event event) {
        mPlayerContext.getEventBus().response(event, view.getMarginRight());
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        // Skips the resize before inflation or without a mode. Modes 1 and 2 use full size, mode 0
        // uses 4/5 with reverse, and any other value leaves the layout unchanged.
        if (!view.isReady() || mode == null) {
            return;
        }

        switch (mode) {
            case 1:
            case 2:
                view.updateLayout(1, 1, false);
                return;
            case 0:
                break;
            default:
                return;
        }
        view.updateLayout(4, 5, true);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start",
            "kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
        // Hides the layer and all its children; the only path in this class that shows it again is
        // onRealVideoStart.
        view.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> params = (Map<String, Object>) event.data;
        if (params == null) {
            return;
        }

        Object positionObject = params.get("currentPosition");
        // "currentPosition" must be an Integer or the unboxing throws. Above 5000 the texts are
        // hidden on every update. At 5000 or below, the video info is requested again and rebound
        // on every update, which does nothing before inflation.
        final int currentPosition = ( (Integer)positionObject ).intValue();

        if (currentPosition > 5000) {
            view.hideLicenseText();
        }else{
            VideoInfoHelper videoInfoHelper = (VideoInfoHelper) EventBusRequests.request2(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
            view.bindVideoInfo(videoInfoHelper);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Release hides the layer and all its children the same way ad starts do.
        view.hide();
    }
}
