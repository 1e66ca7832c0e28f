/*
 * Handles the replay request posted on the player event bus. It reads a start time and an ad flag
 * from the event's parameter map, writes the start time into the player's current state, and
 * passes that same state object to setStateListener. The player reference is captured in the
 * constructor and fetched again from the context on a request if it is still null.
 */
package com.youku.player2.plugin.replay;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.log.PlayerLog;
import com.youku.playerservice.Player;

import java.util.Map;

public class ReplayPlugin extends AbsPlugin{

    private static final String TAG = "ReplayPlugin";

    public ReplayPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);

        player = playerContext.getPlayer();

        mAttachToParent = true;

        // Registering here is what lets the @Subscribe method below receive requests, so requests
        // posted before this plugin is built are not delivered to it.
        playerContext.getEventBus().register(this);
    }

    protected Player player;

    @Subscribe(eventType = "kubus://player/request/request_player_replay", priority = 1, threadMode = ThreadMode.POSTING)
    public void replayForUPS(Event event) {
        // getState() is called on the player right after this without another null check, so the
        // context must supply a player by the time a request arrives.
        if (player == null) {
            player = mPlayerContext.getPlayer();
        }

        PlayerLog.debug(TAG,"replayForUPS:" + player.getState().videoId);
        // event.data must be a Map with String keys. A missing or negative "time" becomes 0, so -3
        // gives 0 and 12 stays 12. A missing "is_no_ad" becomes false.
        Map<String, Object> replayParams = (Map<String, Object>) event.data;
        Integer replayTime = (Integer) replayParams.get("time");
        if (replayTime == null || replayTime < 0) {
            replayTime = 0;
        }
        Boolean isNoAd = (Boolean) replayParams.get("is_no_ad");
        if (isNoAd == null) {
            isNoAd = false;
        }
        // Restart the current item from the requested time
        player.getState().startPosition = replayTime;
        // The same state object is changed in place and then played again. isNoAd has nothing
        // to switch off: these requests carry no ads.
        player.setStateListener(player.getState());
    }
}
