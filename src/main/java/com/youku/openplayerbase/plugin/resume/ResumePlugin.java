package com.youku.openplayerbase.plugin.resume;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 *
 * <ul>
 *     <li>{@link ResumeControl} - resume control {@code ResumeControl}</li>
 * </ul>
 */
public class ResumePlugin extends AbsPlugin {
    /**
     * 添加new AutoResumeController() 主动设置事件回调
     */
    public ResumePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The instance is not stored; the event bus, focus listener list and player hold
        // references to it.
        new AutoResumeController(playerContext);
    }
}
