/*
 * Reads two HLS switches from remote config; each is on only when its value is 1 and is off by
 * default.
 */
package com.youku.playerservice.util;

import com.youku.player.log.OrangeConfigProxy;

public class HlsConfig {
    public static boolean isTsEnabled(){
        return "1".equalsIgnoreCase(OrangeConfigProxy.getInstance().getConfig2("youku_hls_config","enable_ts","0"));
    }

    public static boolean isMasterEnabled() {
        return "1".equalsIgnoreCase(OrangeConfigProxy.getInstance().getConfig2("youku_hls_config","enable_master","0"));
    }
}
