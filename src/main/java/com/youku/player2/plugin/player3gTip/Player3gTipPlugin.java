/*
 * Shows a short banner estimating how much cellular data the rest of the current video will use.
 * When a show request arrives on the event bus, the banner appears at once if the player is
 * playing. Otherwise the request is remembered and the banner appears when main content starts,
 * and a new request drops it and hides the banner. Each display logs an analytics event and hides
 * itself after three seconds through a main-thread handler.
 */
package com.youku.player2.plugin.player3gTip;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.youku.analytics.UtAnalyticsFacade;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class Player3gTipPlugin extends AbsPlugin implements Player3gTipContract.Player3gTipPresenter {
    private static final String TAG = "Play3gDataTipPlugin";
    private Player3gTipContract.Player3gTipView tipView;
    private Player player;
    /**
     * Set when a show request arrives while nothing is playing; onRealVideoStart consumes it and
     * onNewRequest clears it.
     */
    private boolean pendingTip = false;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whatever thread showTip
     * ran on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public Player3gTipPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        tipView = new Player3gTipBanner(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        tipView.setPresenter(this);
        player = playerContext.getPlayer();
        // Registration lets the @Subscribe methods below receive events.
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        pendingTip = false;
        if (tipView != null) {
            tipView.hide();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        if (pendingTip) {
            PlayerLog.debug(TAG, "show3gDataTip");
            showTip();
            pendingTip = false;
        }
    }

    @Subscribe(eventType = "kubus://flow/request/show_3g_data_tip", priority = 1, threadMode = ThreadMode.POSTING)
    public void show3gDataTip(Event event) {
        PlayerLog.debug(TAG, "tend to show3gDataTip");
        // A null or paused player defers the tip to onRealVideoStart instead of dropping it.
        if (player != null && player.isPlaying()) {
            showTip();
        } else {
            pendingTip = true;
        }
    }

    private void showTip() {
        //清晰度为99且正在显示切换清晰度提示时，不显示流量提示
        if (player.getCurrentItem().getSelectedQuality() == 99 && isChangeQualityTipShowing()) {
            return;
        }
        int currentQuality = player.getCurrentItem().getSelectedQuality();
        int progress = player.getCurrentItem().getPlayPosition();
        int duration = player.getCurrentItem().getDuration();
        long sizeCurrent = 0;
        if (player.getCurrentItem().getCurrentBitStream() != null) {
            sizeCurrent = player.getCurrentItem().getCurrentBitStream().getSize();
        }
        PlayerLog.debug(TAG, "show3gDataTip currentQuality=" + currentQuality + " progress=" + progress + " duration=" + duration + " sizeCurrent=" + sizeCurrent);
        // Scales the stream size by the share still to play, then divides by 1024 twice. Example:
        // size 104857600, duration 600000 and progress 150000 give 104857600 * 450000 / 600000 /
        // 1048576 = 75, shown as 75M. With duration 0 the result is NaN or negative infinity, and
        // with no bitstream it is 0, so both cases fall back to the plain message.
        float showTraffic = sizeCurrent * (duration - progress) * 1.0f / duration / 1024 / 1024;
        CharSequence textContent;
        // Full screen and small screen use different tracking ids, and the full-screen text is
        // wrapped in a larger font tag.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (showTraffic > 0) {
                textContent = Html.fromHtml("<big>正在使用移动流量,当前视频消耗<font color=#2692ff>" + Player3gUtil.formatTraffic(showTraffic) + "M</font></big>");
            } else {
                textContent = Html.fromHtml("正在使用移动流量观看");
            }
            trackTipShow("a2h08.8165823.fullplayer.cellular_toast", "ShowContent", textContent.toString());
        } else {
            if (showTraffic > 0) {
                textContent = Html.fromHtml("正在使用移动流量,当前视频消耗<font color=#2692ff>" + Player3gUtil.formatTraffic(showTraffic) + "M</font>");
            } else {
                textContent = Html.fromHtml("正在使用移动流量观看");
            }
            trackTipShow("a2h08.8165823.smallplayer.cellular_toast", "ShowContent", textContent.toString());
        }
        tipView.showTip(textContent, ModeManager.isFullScreen(mPlayerContext));
        // Every show schedules its own hide 3000 ms later, replacing any earlier pending hide.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.hide();
            }
        }, 3000);
    }

    private void trackTipShow(String spmd, String showClick, String textContent) {
        // Without a current item there is no vid to report, so nothing is logged.
        if (player == null || player.getCurrentItem() == null) {
            return;
        }
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("spm", spmd);
        props.put("object_case", textContent);
        props.put("vid", player.getCurrentItem().getVid());
        // A missing player state is reported as an empty show id.
        props.put("showid", player.getState() != null ? player.getState().getShowId() : "");
        UtAnalyticsFacade.customEvent("page_playpage", 2201, showClick, "", "", props);
    }

    public boolean isChangeQualityTipShowing() {
        Event event = new Event("kubus://audio/request/is_showing_change_quality_tip");
        try {
            // A synchronous query on the event bus; a 200 response carries the answer as a boolean
            // body.
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (boolean) (response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
