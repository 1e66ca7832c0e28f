package com.youku.playerservice.util;

import android.content.Context;

import com.youku.player.log.OrangeConfigProxy;

/**
 * Whether play requests go to the UPS v2 service, and its domain (remote config).
 */
public class UpsVersionHelper {
    public static boolean isUpsV2(Context context) {
        return "1".equals(OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_v2", "0"));
    }

    public static String getUpsV2Domain(Context context) {
        return OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_v2_domain", null);
    }
}
