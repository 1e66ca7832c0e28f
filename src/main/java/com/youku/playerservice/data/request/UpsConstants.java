/*
 * String constants for UPS requests: service base URL, beta host and IP, the fallback flag code,
 * media type list, and the stream type values VideoUrlRequester picks by network type.
 */
package com.youku.playerservice.data.request;

public class UpsConstants {
    public static final String UPS_BASE_URL = "https://ups.video.example";
    public static final String UPS_BETA_HOST = "ups-beta.video.example";
    public static final String UPS_BETA_IP = "203.0.113.10";

    public static final String DEFAULT_FLAG_CODE = "01010101";
    public static final String AUDIO_TYPES_ALL = "standard,audio,subtitle";

    // Parameters of UPS
    public static final String STREAM_TYPE_LOW = "1000";
    public static final String STREAM_TYPE_MID = "4000";
    public static final String STREAM_TYPE_DEFAULT = "9999";
}
