/*
 * Reads three on/off switches, for HTTP requests, ad requests and request timeouts, from the
 * Orange remote config under the "http_request" module. Each getter passes "true" as the default,
 * so an unset key counts as enabled. If the config lookup throws, the exception is printed and the
 * switch reads as disabled.
 */
package com.youku.network.config;

import com.taobao.orange.OrangeConfig;

public class HttpConfig {
    public static final String MODULE = "http_request";
    public static final String KEY_HTTP = "request_http";
    public static final String KEY_AD = "request_ad";
    public static final String KEY_TIMEOUT = "request_timeout";

    public static boolean isAdRequestEnabled() {
        boolean enabeld = false;
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
            // null included, turns the switch off.
            enabeld = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(MODULE, KEY_AD, "true"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabeld;
    }

    public static boolean isHttpRequestEnabled() {
        boolean enabeld = false;
        try {
            enabeld = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(MODULE, KEY_HTTP, "true"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabeld;
    }

    public static boolean isTimeoutRequestEnabled() {
        boolean enabeld = false;
        try {
            enabeld = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(MODULE, KEY_TIMEOUT, "true"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabeld;
    }
}
