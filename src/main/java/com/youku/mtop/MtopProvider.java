package com.youku.mtop;

import com.youku.httpcommunication.HttpConfig;

import java.net.URI;

import mtopsdk.mtop.intf.Mtop;

/**
 * The mtop instance the libraries call through (the app's "INNER" instance) and the host of its
 * gateway.
 */
public class MtopProvider {
    private static final String INSTANCE_ID = "INNER";

    public static Mtop getMtop() {
        return Mtop.instance(INSTANCE_ID, HttpConfig.context);
    }

    /** The gateway's host, or null when no gateway is set. */
    public static String getHost() {
        String url = getMtop().getMtopConfig().getGatewayUrl();
        return url == null ? null : URI.create(url).getHost();
    }
}
