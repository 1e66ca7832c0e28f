package com.youku.playerservice.util;

import com.youku.player.log.OrangeConfigProxy;

/**
 * Whether compressed (H.265) playback is switched on by the remote config.
 */
public class CompressUtil {
    public static boolean isCompressEnabled() {
        return "1".equals(OrangeConfigProxy.getInstance().getConfig("youku_player_config", "compress_enable", "0"));
    }
}
