package com.youku.network;

/**
 * Global switch of the call layer: while off, every call answers error -3001 without a request.
 */
public class NetworkSettings {
    public static boolean enabled = true;
}
