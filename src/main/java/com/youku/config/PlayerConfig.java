package com.youku.config;

/**
 * Player settings shared by every player instance.
 */
public class PlayerConfig {
    /**
     * Set by BaseMediaPlayer.setPlaybackFlags; while on, the position watchdog keeps counting
     * stalls even when the native player reports positions itself.
     */
    public static boolean sharedFlag;
}
