/*
 * Shows a short on-screen tip while the player switches video quality and again when the switch
 * completes. At construction it registers on the player event bus. A quality-change notification
 * with quality_mode 2 makes it build an HTML tip and show it through QualityTipView on the UI
 * thread. A success notification replaces a visible tip with a finished message that hides itself
 * after 1500 ms. A request event can turn the starting tip off, player release hides the view, and
 * player destroy unregisters from the bus.
 */
package com.youku.player2.plugin.changequalitytip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class ChangeQualityTipPlugin extends AbsPlugin {

    private final static String TAG = "ChangeQualityTipPlugin";

    private Activity activity;
    private Handler handler;

    private boolean smoothSwitching;
    private int lastQuality;
    private Player player;

    private QualityTipView tipView;
    private CharSequence tipText;

    private boolean tipEnabled = true;
    private boolean tipPending = false;

    public ChangeQualityTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The handler is bound to the main looper, so delayed hides run on the UI thread whichever
        // thread posted them.
        handler = new Handler(Looper.getMainLooper());
        mAttachToParent = true;
        mPlayerContext = playerContext;
        tipView = new QualityTipView(mContext, playerContext.getLayerManager(), mLayerId);
        tipView.setPlugin(this);
        activity = playerContext.getActivity();
        player = playerContext.getPlayer();
        // Registration is the last step, after the view, activity and player fields used by the
        // handlers are set.
        mPlayerContext.getEventBus().register(this);
    }

    public boolean isFullScreen() {
        return ModeManager.isFullScreen(mPlayerContext);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        if (mode != null) {
            // Mode 0 is treated as not full screen and modes 1 and 2 as full screen; other values
            // and a null payload are ignored.
            switch (mode) {
                case 0:
                    applyScreenMode(false);
                    break;
                case 1:
                case 2:
                    applyScreenMode(true);
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_top_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {

    }

    private void applyScreenMode(boolean isFullScreen) {

    }

    public void showQualityTip(final boolean start, int fromQuality, int toQuality) {
        // No tip is shown without a current item; this also applies to the hide path through
        // hideTipIfShowing.
        if (player.getCurrentItem() == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // In full screen an extra leading word is added, with a different word for the starting
        // and the finished message.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (start) {
                sb.append("提醒您");
            } else {
                sb.append("提醒");
            }
        }

        if (start) {
            sb.append("正在切换到");
        } else {
            sb.append("您已切换到");
        }

        // Maps the target quality code to a label inside an opening font tag; code 99 uses #c1a161
        // and the others use #2fb3ff. An unknown code, such as the -1 from hideTipIfShowing, adds
        // neither tag nor label.
        switch (toQuality) {
            case 0:
                sb.append("<font color=#2fb3ff>");
                sb.append("超清");
                break;
            case 2:
                sb.append("<font color=#2fb3ff>");
                sb.append("标清");
                break;
            case 1:
                sb.append("<font color=#2fb3ff>");
                sb.append("高清");
                break;
            case 5:
                sb.append("<font color=#2fb3ff>");
                sb.append("省流");
                break;
            case 99:
                sb.append("<font color=#c1a161>");
                sb.append("杜比");
        }

        sb.append("</font>");

        // Only the starting message gets the trailing wait suffix.
        if (start) {
            sb.append("，请稍后...");
        }


        PlayerLog.debug("PluginChageQuality", "show smooth quality,sb=" + sb.toString());
        // Html.fromHtml turns the font tags into colored spans for the TextView.
        tipText = Html.fromHtml(sb.toString());
        smoothSwitching = start;
        // The UI work is skipped while the activity is finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // Cancels a pending 1500 ms hide from an earlier finished tip, so it
                        // cannot remove the tip shown next.
                        handler.removeCallbacksAndMessages(null);
                    }

                    // Reads the tipText field, not a local, so if another call has changed the
                    // field in the meantime the newer text is shown.
                    showTipText(tipText);

                    // Only the finished message hides itself; the starting message stays until a
                    // later call replaces or hides it. Example: a start shows the switching text,
                    // and success then shows the switched text and hides it 1500 ms later.
                    if (!start && handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tipView.isShow()) {
                                    tipView.hide();
                                }
                            }
                        }, 1500);
                    }
                }
            });
        }

    }

    private void showTipText(CharSequence text) {
        tipView.showText(text);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_change_quality"}, threadMode = ThreadMode.POSTING)
    public void onChangeVideoQuality(Event event) {
        // The enable switch only gates this starting tip; success and release handling ignore it.
        if (!tipEnabled) {
            PlayerLog.debug(TAG, "onChangeVideoQuality, tip disabled, return");
            return;
        }

        // The payload is a HashMap whose three int values are unboxed by cast, so a missing key or
        // a non-Integer value throws here.
        HashMap map = (HashMap) event.data;
        int qualitymode = (int) map.get("quality_mode");
        int currentQuality = (int) map.get("from_quality");
        int quality = (int) map.get("to_quality");
        // Only quality_mode 2 produces a tip.
        if (qualitymode == 2) {
            showQualityTip(true, currentQuality, quality);
        }
    }

    @Subscribe(eventType = {"kubus://quality/request/quality_tip_enable"}, threadMode = ThreadMode.POSTING)
    public void setEnable(Event event) {
        // The payload must be a Boolean, and the value stays in effect until the next such
        // request.
        tipEnabled = (boolean) event.data;
    }

    public void hideTipIfShowing() {
        // Replaces a visible tip with the finished message, which then hides itself; nothing
        // happens if no tip is showing.
        if (tipView.isShow()) {
            showQualityTip(false, -1, -1);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_quality_change_success"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        hideTipIfShowing();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Hides at once, without the finished message or its delay.
        tipView.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        if (mPlayerContext != null) {
            // Stops event delivery to this plugin once the player is destroyed.
            mPlayerContext.getEventBus().unregister(this);
        }
    }
}
