/*
 * Holds the integer resource identifier used for the application name string.
 */
package com.youku.playerservice;

public final class AppResources {
    /**
     * String resources.
     */
    public static final class Strings {
        public static final int app_name = 0x7f080088;
    }
}
