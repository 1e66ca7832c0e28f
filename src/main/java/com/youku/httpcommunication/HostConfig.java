package com.youku.httpcommunication;

/**
 * Hosts of the HTTP APIs whose request statistics are reported (StatForwarder).
 */
public class HostConfig {
    private static String[] hosts = new String[0];

    public static String[] getHosts() {
        return hosts;
    }
}
