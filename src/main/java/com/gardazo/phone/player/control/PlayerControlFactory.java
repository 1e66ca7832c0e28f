package com.gardazo.phone.player.control;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.d;
import com.youku.oneplayer.api.g;
import com.youku.oneplayer.api.h;

/**
 * Creates a plugin only for the config name "player_small_control"; any other name returns null. A
 * null name throws, because the String switch dereferences it.
 */
public class PlayerControlFactory implements h {
    @Override
    public g create(PlayerContext playerContext, d config) {
        SmallPlayerControlPlugin plugin = null;
        String name = config.a();
        switch (name) {
            case "player_small_control":
                plugin = new SmallPlayerControlPlugin(playerContext, config);
                break;
            default:
        }
        return plugin;
    }
}
