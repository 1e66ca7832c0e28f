/*
 * Decides whether playback may go on while on cellular data. It holds the player's continuation
 * from setCallback, then either releases it at once, hands off to a carrier free-flow request, or
 * posts a request to show the data tip. continuePlay later releases the held continuation, or
 * resumes the player when nothing is held, and changeVideoQuality reaches it after a quality
 * choice. A connectivity receiver, registered in the constructor and removed on player destroy,
 * re-checks when the network changes during playback. The held callback and the main-content flag
 * both belong to the current request and are reset on each new one.
 */
package com.youku.player2.plugin.player3gTip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.player.log.PlayerLog;
import com.youku.player2.plugin.a.QualityService;
import com.youku.player2.videoinfo.VideoInfoHelper;
import com.youku.playerservice.CallbackRegistrar;
import com.youku.playerservice.Holder;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class Player3gStrategy implements IPlayerService, CallbackRegistrar<Void> {
    private static final String TAG = "Player3gStrategy";
    private final PlayerContext playerContext;
    private Activity activity;
    private Context context;
    private Player player;
    /**
     * Held by setCallback until continuePlay or one of setCallback's own branches clears it;
     * onNewRequest sets it back to null.
     */
    private Holder pendingCallback;
    //正片是否已开始播放
    private boolean isNoAd = false;

    public Player3gStrategy(PlayerContext playerContext) {
        activity = playerContext.getActivity();
        context = playerContext.getContext();
        player = playerContext.getPlayer();
        this.playerContext = playerContext;
        // Registration lets the @Subscribe methods below receive the new-request, destroy and
        // main-content-start events.
        this.playerContext.getEventBus().register(this);
        // FreeFlowManager is initialized here, before any free-flow check in setCallback or
        // checkInterrupt reads it.
        FreeFlowManager.getInstance().init(playerContext.getActivity().getApplication());
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter mConnectChangeFilter = new IntentFilter();
        mConnectChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // With no activity the receiver is never registered, and unregisterNetworkReceiver skips
        // the unregister for the same reason.
        if (activity != null) {
            activity.registerReceiver(connectivityReceiver, mConnectChangeFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (activity != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        pendingCallback = null;
        isNoAd = false;
    }

    public void changeVideoQuality(int quality) {
        // A quality of -1, or the quality already selected, skips resolution and goes straight to
        // continuePlay.
        if (quality != -1 && quality != player.getCurrentItem().getSelectedQuality()) {
            PlayerLog.debug(TAG, "changeVideoQuality");
            QualityService qualityService = (QualityService) playerContext.getServices("video_quality_manager");
            if (qualityService != null) {
                qualityService.resolveQuality(quality);
            }
            // checkInterrupt has side effects. With Wo or ChangShi unicom free flow it posts the
            // unicom request and returns false, so this method returns without continuing. With
            // another free flow it replays from the current position and also returns. With no
            // free flow it returns true, and playback continues at the new quality.
            if (isInterruptCondition() && !checkInterrupt()) {
                return;
            }
        }
        continuePlay();
    }


    public void continuePlay() {
        PlayerLog.debug(TAG, "continuePlay");
        // A held callback is cleared once and forgotten. With none, playback resumes instead.
        if (pendingCallback != null) {
            pendingCallback.clear();
            pendingCallback = null;
        } else {
            player.resume();
        }
    }

    /**
     * 拦截播放流程：走移动流量时按免流情况处理，否则显示流量提示。
     */
    @Override
    public void setCallback(Holder<Void> callback) {
        PlayerLog.debug(TAG, "intercept");
        // Stored first, so the branches that do not clear it leave the continuation for a later
        // continuePlay.
        this.pendingCallback = callback;

        if (isInterruptCondition()) {
            PlayerLog.debug(TAG, "intercept, localInterruptCondition");

            boolean chinaUnicomFreeFlow = Player3gUtil.isChinaUnicomFreeFlow();
            boolean chinaMobileFreeFlow = Player3gUtil.isChinaMobileFreeFlow(context);
            boolean ChinaTotalFreeFlow = Player3gUtil.isChinaTelecomFreeFlow(context);
            // Mobile is checked before telecom, and telecom before unicom, so when several report
            // free flow only the first matching branch runs.
            if (chinaUnicomFreeFlow || chinaMobileFreeFlow || ChinaTotalFreeFlow) {
                if (chinaMobileFreeFlow) {
                    PlayerLog.debug(TAG, "intercept chinaMobileFreeFlow");
                    playerContext.getEventBus().post(new Event("kubus://flow/request/china_mobile_pengding_start"));
                    PlayerLog.debug(TAG, "intercept chinaMobileFreeFlow done");
                } else if (ChinaTotalFreeFlow) {
                    PlayerLog.debug(TAG, "intercept ChinaTelecomFreeFlow");
                    // Telecom free flow needs no prompt, so the continuation is released at once.
                    callback.clear();
                    pendingCallback = null;
                } else if (chinaUnicomFreeFlow) {
                    PlayerLog.debug(TAG, "intercept, chinaUnicomFreeFlow");
                    // As with mobile, only a request is posted here; the callback stays held until
                    // continuePlay runs.
                    playerContext.getEventBus().post(new Event("kubus://flow/request/china_unicom_pengding_start"));
                    PlayerLog.debug(TAG, "intercept, chinaUnicomFreeFlow done");
                }
            } else {
                PlayerLog.debug(TAG, "intercept, meet3gInterruptCondition");
                // With no free flow the tip is requested and the continuation stays held.
                postTipPending();
                PlayerLog.debug(TAG, "intercept, meet3gInterruptCondition done");
            }
        } else {
            // Off cellular, or with an offline video, nothing needs a tip, so playback is released
            // at once.
            callback.clear();
            pendingCallback = null;
        }
    }

    private void replayPlayback() {
        PlayerLog.debug(TAG, "replayForUPS");
        // The position is read before cancel so that the replay request carries the point playback
        // had reached.
        int time = player.getCurrentPosition();
        player.cancel();
        Event requestReplay = new Event("kubus://player/request/request_player_replay");
        HashMap<String, Object> data = new HashMap<>();
        data.put("time", time);
        // Tells the replay whether main content had already started, as recorded by
        // onRealVideoStart.
        data.put("is_no_ad", isNoAd);
        requestReplay.data = data;
        playerContext.getEventBus().post(requestReplay);
        PlayerLog.debug(TAG, "replayForUPS done");
    }

    private void showTipIfNeeded() {
        // checkInterrupt may itself post a unicom request or trigger a replay; only the
        // no-free-flow case leads to the tip.
        if (checkInterrupt()) {
            postTipPending();
        }
    }

    private void postTipPending() {
        //显示流量提示条
        playerContext.getEventBus().post(new Event("kubus://flow/request/play_3g_tip_pengding_start"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        PlayerLog.debug(TAG, "onDestroy");
        release();
    }

    public void release() {
        unregisterNetworkReceiver();
    }

    /**
     * 符合拦截条件且没有免流时返回true。
     */
    private boolean checkInterrupt() {
        boolean interrupt = false;
        if (isInterruptCondition()) {
            // Wo or ChangShi unicom free flow is checked before the general free-flow flags, so in
            // that case it posts the unicom request and never replays.
            if (Player3gUtil.isChinaUnicomWoOrChangShiFreeFlow()) {
                playerContext.getEventBus().post(new Event("kubus://flow/request/china_unicom_pengding_start"));
            } else if (!Player3gUtil.isChinaUnicomFreeFlow()
                    && !Player3gUtil.isChinaMobileFreeFlow(context)
                    && !Player3gUtil.isChinaTelecomFreeFlow(context)) {
                interrupt = true;
            } else {
                // Some other free flow applies, so playback restarts at the current position
                // instead of showing a tip.
                replayPlayback();
            }
        }
        return interrupt;
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Read by replayPlayback and cleared again by onNewRequest.
        isNoAd = true;
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A disconnect does nothing; only a connected state is acted on.
                if (Player3gUtil.isNetworkConnected(context)) {
                    if (Player3gUtil.isWifiConnected(context) == false) {
                        PlayerLog.debug(TAG, "===3G network==");
                        // Only a switch to cellular in the middle of playback is re-checked here;
                        // setCallback covers the start of playback.
                        if (player != null && player.isPlaying()) {
                            showTipIfNeeded();
                        }
                    } else {
                        PlayerLog.debug(TAG, "===wifi network==");
                        // A switch to WiFi is only announced on the event bus; nothing here
                        // releases a held callback.
                        playerContext.getEventBus().post(new Event("kubus://flow/notification/on_connect_wifi"));
                    }
                }
            }
        }
    };

    /**
     * 网络已连接且不是WiFi，并且(无缓存或正在下载)时返回true。
     */
    public boolean isInterruptCondition() {
        VideoInfoHelper helper = Player3gUtil.getVideoInfo(playerContext);
        PlayerLog.debug(TAG, "is3GInterrupt iscached：" + helper.getVideoData().isOffline());
        PlayerLog.debug(TAG, "is3GInterrupt isdownloading：" + isDownloading(helper));
        if (isDownloading(helper) && isCacheShortOfProgress()) {
            PlayerLog.debug(TAG, "is3GInterrupt: play download");
            return false;
        }
        // Because isDownloading returns false, this reduces to three tests: some network is
        // connected, the active one is not WiFi, and the video is not offline. For example, it is
        // true on cellular with an online video and false with an offline copy.
        return Player3gUtil.isNetworkConnected(context) && !Player3gUtil.isWifiConnected(context) && (!helper.getVideoData().isOffline() || isDownloading(helper));
    }

    private boolean isCacheShortOfProgress() {
        return player.getCurrentItem().getPlayPosition() < Player3gUtil.getVideoInfo(playerContext).getQuality() - 10 * 100;
    }

    /**
     * Videos are not downloaded for offline play in this app, so no cached copy is still
     * downloading.
     */
    private static boolean isDownloading(VideoInfoHelper helper) {
        return false;
    }
}
