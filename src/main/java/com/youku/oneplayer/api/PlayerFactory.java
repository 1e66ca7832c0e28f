/*
 * Creates a PlayerPlugin from a PlayerContext and a PluginConfig.
 */
package com.youku.oneplayer.api;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;

public interface PlayerFactory {
    PlayerPlugin create(PlayerContext pluginContext, PluginConfig config);
}
