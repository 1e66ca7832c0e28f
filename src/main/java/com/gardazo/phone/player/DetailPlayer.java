package com.gardazo.phone.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.gardazo.phone.player.control.PlayerControlFactory;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.PlayerUtils;
import com.youku.oneplayer.api.PlayerContextListener;
import com.youku.oneplayer.api.PlayerFactory;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.PlayerVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The player of the detail screen: a PlayerContext with the plugins of res/raw/player_plugins_full
 * in the layers of res/raw/default_layer_config, the app's own bottom bar (player_small_control)
 * and the player2 plugins for the rest. When the activity is an AbsPlayerActivity its lifecycle,
 * back and key callbacks reach the plugins.
 */
public class DetailPlayer {
    private final PlayerContext playerContext;

    /**
     * Loads the plugins and puts the player's container into the given view group.
     */
    public DetailPlayer(Activity activity, ViewGroup container) {
        playerContext = new PlayerContext(activity, PlayerUtils.createPlayerConfig(activity));
        Map<String, PlayerFactory> creators = new HashMap<>();
        creators.put("player_small_control", new PlayerControlFactory());
        playerContext.setPluginCreators(creators);
        if (activity instanceof PlayerContextListener) {
            ((PlayerContextListener) activity).attachContext(playerContext);
        }
        playerContext.loadPlugins();
        container.addView(playerContext.getPlayerContainerView());
    }

    /**
     * Plays the URL of a video, as ApiClient.getPlayInfo gives it.
     */
    public void play(String url) {
        Player player = playerContext.getPlayer();
        if (player != null) {
            player.setPlayerItem(new PlayerVideoInfo(url));
        }
    }

    public PlayerContext getPlayerContext() {
        return playerContext;
    }
}
