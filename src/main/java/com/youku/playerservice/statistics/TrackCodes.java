/*
 * Holds shared constants for statistics reports: source labels, a success code, a default code and
 * error code strings. CODE_DEFAULT is the only int constant; every other code is a string.
 */
package com.youku.playerservice.statistics;

public class TrackCodes {
    public static final String SOURCE_NET = "net";
    public static final String SOURCE_LOCAL = "local";

    public static final String CODE_SUCCESS = "200";
    public static final int CODE_DEFAULT = 101;
    public static final String CODE_ERR_100 = "-100";

    public static final String CODE_ERR_101 = "-101";

    public static final String CODE_ERR_102 = "-102";

    public static final String CODE_ERR_103 = "-103";

    public static final String CODE_ERR_104 = "-104";

    public static final String CODE_ERR_105 = "-105";

    public static final String CODE_ERR_106 = "-106";
}
