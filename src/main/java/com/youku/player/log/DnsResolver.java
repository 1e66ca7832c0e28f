package com.youku.player.log;

import java.net.InetAddress;

/**
 * Resolves a host name to its IP address; "" when it cannot be resolved.
 */
public class DnsResolver {
    public static String resolve(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            PlayerLog.error("DnsResolver", "resolve " + host + " failed: " + e);
            return "";
        }
    }
}
