/*
 * Creates player plugins by config name: only the name "player_small_control" yields a
 * SmallPlayerControlPlugin, and any other name returns null, so the caller must handle a missing
 * plugin.
 */
package com.gardazo.phone.player.control;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.api.PlayerFactory;

public class PlayerControlFactory implements PlayerFactory {
    @Override
    public PlayerPlugin create(PlayerContext playerContext, PluginConfig config) {
        SmallPlayerControlPlugin plugin = null;
        String name = config.getName();
        switch (name) {
            case "player_small_control":
                plugin = new SmallPlayerControlPlugin(playerContext, config);
                break;
            default:
        }
        return plugin;
    }
}
