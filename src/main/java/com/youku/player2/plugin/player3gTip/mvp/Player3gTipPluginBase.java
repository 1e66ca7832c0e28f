/*
 * Holds playback behind a cellular-data prompt and resumes it at a chosen quality once the user
 * confirms or the device joins Wi-Fi. A pending-start request from the event bus either shows the
 * prompt, cancelling the player and filling the view through updateTipView, or, once an earlier
 * confirm has cleared allow3gPlay, skips straight to playback. updateTipView picks a bit stream
 * and stores its quality in defaultQuality, which confirmSave later plays with. The subclass
 * creates the view, which calls back into this class as its presenter, and the tracking helpers
 * record clicks and one-time exposures per screen mode.
 */
package com.youku.player2.plugin.player3gTip.mvp;

import android.app.Activity;
import android.view.View;

import com.youku.analytics.AnalyticsTracker;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.CallbackRegistrar;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.BitStream;

import java.util.HashMap;

public abstract class Player3gTipPluginBase<V extends Player3gTipContract.ContractView>
        extends AbsPlugin implements OnInflateListener, Player3gTipContract.ContractPresenter {

    private static final String TAG = "Player3gTipPluginBase";
    /**
     * Set once in the constructor from createView; only onConnectWifi and onTipShown check it for
     * null.
     */
    protected V view;

    /**
     * Taken from the player context at construction and may be null, yet showPendingTip,
     * updateTipView and the tracking helpers dereference it without a check, so they need a
     * player.
     */
    protected Player player;
    /**
     * Where a play-start interceptor joins the player's start: it runs once the video info is
     * known and before the media starts (Player.setStartCallback), and lets playback go on by
     * clearing its holder. Null when there is no player.
     */
    protected InterceptChain interceptChain;
    /**
     * May be null; onBackRequested finishes it only when present.
     */
    protected Activity activity;
    /**
     * Starts true so the first pending-start request shows the prompt; confirmSave clears it and
     * nothing here sets it back, so later pending starts skip the prompt.
     */
    protected boolean allow3gPlay = true;
    /**
     * Quality played after a confirm; it stays 5 until updateTipView finds a bit stream and stores
     * that stream's quality.
     */
    protected int defaultQuality = 5;
    /**
     * These six flags, one per tracked element and screen mode, make each exposure go out at most
     * once; nothing in this class resets them.
     */
    protected boolean fullPromptShown = false;
    protected boolean fullLinkShown = false;
    protected boolean fullPlayShown = false;

    protected boolean smallPlayShown = false;
    protected boolean smallLinkShown = false;
    protected boolean smallPromptShown = false;

    /**
     * confirmSave passes defaultQuality, while the Wi-Fi path and the skip-prompt path pass -1.
     */
    protected abstract void playWithQuality(int defaultQuality);

    /**
     * Called from the base constructor, so it runs before the subclass's field initializers and
     * constructor body, and an implementation must not rely on fields set there.
     */
    protected abstract V createView(PlayerContext playerContext);

    public Player3gTipPluginBase(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        player = playerContext.getPlayer();
        if (player != null) {
            // Built only when a player exists, so interceptChain stays null otherwise.
            interceptChain = new InterceptChain(player);
        }
        this.activity = playerContext.getActivity();
        this.mPlayerContext.getEventBus().register(this);
        view = createView(playerContext);
        // With this object as presenter, the view's confirm, back and shown callbacks land in
        // confirmSave, onBackRequested and onTipShown.
        view.setPresenter(this);
        mAttachToParent = true;
    }

    public V getTipView() {
        return view;
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        // A new play request makes the prompt from the previous one stale, so it is hidden.
        view.hide();
    }

    @Subscribe(eventType = "kubus://flow/request/play_3g_tip_pengding_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPendingStartIntercept(Event event) {
        PlayerLog.debug(TAG, "onPendingStartIntercept:"+allow3gPlay);
        // After an earlier confirm the prompt is skipped: the data tip request is posted and
        // playback resumes at -1 instead of defaultQuality.
        if (allow3gPlay) {
            showPendingTip();
        } else {
            mPlayerContext.getEventBus().post((new Event("kubus://flow/request/show_3g_data_tip")));
            playWithQuality(-1);
        }
    }

    protected void showPendingTip() {
        // Stops the player before the prompt appears, so nothing plays until confirmSave or
        // onConnectWifi calls playWithQuality.
        player.cancel();
        mPlayerContext.getEventBus().post(new Event("kubus://flow/notification/play_3g_tip_pending"));
        view.show();
        // The view's own default background is used only when no plugin named player_cover is
        // registered.
        if (!getPlayerContext().getPluginManager().hasPlugin("player_cover")) {
            PlayerLog.debug(TAG, "use default background");
            view.useDefaultBackground();
        }
        // Runs after show so the visible view gets the current item's quality and data estimate.
        updateTipView();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        // Mode 0 selects the small layout and modes 1 and 2 the full layout; any other value
        // changes nothing, and an uninflated view is left alone because onInflate picks the layout
        // later.
        int mode = (int) event.data;
        switch (mode) {
            case 0:
                if (view.isInflated()) {
                    view.showSmallScreenLayout();
                }
                break;
            case 1:
            case 2:
                if (view.isInflated()) {
                    view.showFullScreenLayout();
                }
                break;
        }
    }

    @Subscribe(eventType = "kubus://flow/notification/on_connect_wifi", sticky = true, threadMode = ThreadMode.POSTING, priority = 1)
    public void onConnectWifi(Event event) {
        // Acts only while the prompt is visible, and then resumes playback at -1 without waiting
        // for a confirm.
        if (view != null && view.getView().getVisibility() == View.VISIBLE) {
            PlayerLog.debug(TAG, "change to wifi, hide 3g tip");
            view.hide();
            mPlayerContext.getEventBus().post(new Event("kubus://flow/request/hide_player_cover"));
            playWithQuality(-1);
        }
    }

    @Override
    public void confirmSave(String obj) {
        PlayerLog.debug(TAG, "do3gSave");
        view.hide();
        allow3gPlay = false;
        // The click is tagged full or small player by the current screen mode, with the
        // view-supplied case string as object_case.
        trackContentClick(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.cellular_play" : "a2h08.8165823.smallplayer.cellular_play",
                "cellular_play", null, obj);
        mPlayerContext.getEventBus().post((new Event("kubus://flow/request/play_3g_tip_continue_play")));
        mPlayerContext.getEventBus().post((new Event("kubus://flow/request/show_3g_data_tip")));
        // Plays at the quality updateTipView stored, or 5 if updateTipView never found a stream.
        playWithQuality(defaultQuality);
    }

    @Override
    public void onInflate() {
        // Covers a view inflated after the last screen mode change, which onScreenModeChange
        // skipped while the view was uninflated.
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            view.showSmallScreenLayout();
        } else {
            view.showFullScreenLayout();
        }
    }

    private boolean isDataPlanAvailable() {
        // No carrier data plan is offered with this app.
        return false;
    }

    @Override
    public void onBackRequested() {
        // Back from full screen drops to mode 0, which onScreenModeChange maps to the small
        // layout, instead of leaving; from small screen it closes the activity.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    protected void updateTipView() {
        // The current item is read without a null check, so this requires the player to have one.
        int currentQuality = this.player.getCurrentItem().getSelectedQuality();
        int progress = this.player.getCurrentItem().getPlayPosition();
        int duration = this.player.getCurrentItem().getDuration();
        String langCode = this.player.getCurrentItem().getCurrentLanguageCode();
        PlayerLog.debug(TAG, "on3gPlay show3GTipsView" + " currentQuality=" + currentQuality
                + " progress=" + progress + " duration=" + duration + " currentLangCode=" + langCode);
        BitStream defaultBitStream;
        // Unless the selected quality is 9, tries the stream for quality 5 in the current language
        // and falls back to the current stream when none matches; at quality 9 the current stream
        // is used directly.
        if (currentQuality != 9) {
            defaultBitStream = this.player.getCurrentItem().selectBitStream(this.mContext, 5, langCode);
            if (defaultBitStream == null) {
                defaultBitStream = this.player.getCurrentItem().getCurrentBitStream();
            }
        } else {
            defaultBitStream = this.player.getCurrentItem().getCurrentBitStream();
        }

        if (defaultBitStream != null) {
            // Stored for confirmSave, so a confirm plays at the quality whose estimate the prompt
            // showed.
            this.defaultQuality = defaultBitStream.getQuality();
            // Estimated MB for the remaining playback at this bit stream
            float save = duration > 0 ? (duration - progress) * defaultBitStream.getSize() * 1.0f / duration / 1024.0f / 1024.0f : 0f;
            PlayerLog.debug(TAG, "on3gPlay show3GTipsView" + " DefaultQuality=" + defaultQuality + " save=" + save);
            // Estimates under 0.1 count as no saving and get the plain prompt, as does a missing
            // stream below.
            if (save < 0.1f) {
                view.showTipWithoutSaving(isDataPlanAvailable());
            } else {
                view.showDataSaveTip(save, defaultQuality, isDataPlanAvailable());
            }
        } else {
            view.showTipWithoutSaving(isDataPlanAvailable());
        }
    }

    /**
     * Records a click with the given clarity only when the player has a current item; showid is
     * empty when the player has no state.
     */
    protected void trackClick(String spm, String arg1, String clarity) {
        if (player.getCurrentItem() != null) {
            HashMap<String, String> track = new HashMap<>();
            track.put("spm", spm);
            track.put("clarity", clarity);
            track.put("vid", player.getCurrentItem() != null ? player.getCurrentItem().getVid() : "");
            track.put("showid", player.getState() != null ? player.getState().getShowId() : "");
            AnalyticsTracker.controlClick("page_playpage", arg1, track);
        }
    }

    /**
     * Like trackClick, but records object_case even when it is null and adds url only when one is
     * given.
     */
    protected void trackContentClick(String spm, String arg1, String url, String objectCase) {
        if (player.getCurrentItem() != null) {
            HashMap<String, String> track = new HashMap<>();
            track.put("spm", spm);
            track.put("object_case", objectCase);
            track.put("vid", player.getCurrentItem() != null ? player.getCurrentItem().getVid() : "");
            track.put("showid", player.getState() != null ? player.getState().getShowId() : "");
            if (url != null) {
                track.put("url", url);
            }
            AnalyticsTracker.controlClick("page_playpage", arg1, track);
        }
    }

    /**
     * Exposures go through customEvent with the fixed code 2201 rather than controlClick;
     * object_case and url are added only when non-null.
     */
    protected void trackExposure(String spm, String arg1, String url, String objectCase) {
        if (player.getCurrentItem() != null) {
            HashMap<String, String> track = new HashMap<>();
            track.put("spm", spm);
            if (objectCase != null) {
                track.put("object_case", objectCase);
            }
            track.put("vid", player.getCurrentItem() != null ? player.getCurrentItem().getVid() : "");
            track.put("showid", player.getState() != null ? player.getState().getShowId() : "");
            if (url != null) {
                track.put("url", url);
            }
            AnalyticsTracker.customEvent("page_playpage", 2201, arg1, "", "", track);
        }
    }

    @Override
    public void onTipShown(String objPlay, String objLink) {
        // Exposures count only while the prompt is actually on screen.
        if (view == null || view.getView().getVisibility() != View.VISIBLE) {
            return;
        }
        // Each element is reported once per screen mode; the link exposure also needs a non-null
        // objLink and carries a fixed url.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (!fullPromptShown) {
                trackExposure("a2h08.8165823.fullplayer.cellular_prompt", "ShowContent", null, null);
                fullPromptShown = true;
            }

            if (!fullPlayShown) {
                trackExposure("a2h08.8165823.fullplayer.cellular_play", "ShowContent", null, objPlay);
                fullPlayShown = true;
            }

            if (!fullLinkShown && objLink != null) {
                trackExposure("a2h08.8165823.fullplayer.cellular_link", "ShowContent",
                        "https://dataplan.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1",
                        objLink);
                fullLinkShown = true;
            }
        } else {
            if (!smallPromptShown) {
                trackExposure("a2h08.8165823.smallplayer.cellular_prompt", "ShowContent", null, null);
                smallPromptShown = true;
            }

            if (!smallPlayShown) {
                trackExposure("a2h08.8165823.smallplayer.cellular_play", "ShowContent", null, objPlay);
                smallPlayShown = true;
            }

            if (!smallLinkShown && objLink != null) {
                trackExposure("a2h08.8165823.smallplayer.cellular_link", "ShowContent",
                        "https://dataplan.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1",
                        objLink);
                smallLinkShown = true;
            }
        }
    }

    /**
     * Holds the player so that an interceptor can be attached through one call; addInterceptor
     * passes it straight to setStartCallback.
     */
    public static class InterceptChain {
        private final Player player;

        InterceptChain(Player player) {
            this.player = player;
        }

        public void addInterceptor(CallbackRegistrar<Void> interceptor) {
            player.setStartCallback(interceptor);
        }
    }
}
