/*
 * Shows the quality picker and applies the user's choice to the player. The constructor takes the
 * player, creates a QualityView linked back to this plugin, and registers on the event bus so the
 * subscribed methods get events. A change_quality_show event shows the picker and fills it from
 * the current item. A picked row comes back through selectQuality, which asks the player to switch
 * and then closes the picker. Back presses and a move to screen mode 0 also close it.
 */
package com.youku.player2.plugin.a;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.util.DefinitionListUtils;
import com.youku.player2.videoinfo.StreamData;
import com.youku.playerservice.Player;

import java.util.List;

public class QualityPlugin extends AbsPlugin implements OnInflateListener {

    private QualityView qualityView;
    public Player player;

    public QualityPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        player = mPlayerContext.getPlayer();
        qualityView = new QualityView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        qualityView.setQualityPlugin(this);
        mAttachToParent = true;
        // Registration comes last, after qualityView is built, since every handler uses it.
        mPlayerContext.getEventBus().register(this);
    }

    @Override
    public void onInflate() {

    }

    /**
     * With no current item nothing is rebuilt and the view keeps its earlier list.
     */
    public void refreshQualityList() {
        if (player.getCurrentItem() != null) {
            List<StreamData> streamDatas = DefinitionListUtils.buildDefinitionList(player.getCurrentItem());
            qualityView.updateQualities(streamDatas);
        }
    }

    @Subscribe(eventType = "kubus://function/notification/change_quality_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void show(Event event) {
        qualityView.show();
        // The list is filled after show, using the adapter that QualityView creates when it
        // inflates.
        refreshQualityList();
    }

    public void requestShowControl() {
        this.mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    public void selectQuality(StreamData streamData) {
        player.changeVideoQuality(streamData.getQuality(),true);
        qualityView.hide();
    }

    /**
     * The event is released only when the picker was open and got hidden; otherwise it is left
     * alone.
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 440, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        if (qualityView.isShow()) {
            qualityView.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // event.data must be an Integer, or this cast throws. Mode 0 with the picker open closes
        // it and requests the player controls.
        int event_screenMode = (int) event.data;
        if (event_screenMode == 0 && qualityView.isShow()) {
            qualityView.hide();
            requestShowControl();
        }
    }
}
