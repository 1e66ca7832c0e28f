package com.youku.playerservice.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Constants shared by the statistics reports.
 */
public class PlayerConstants {
    /** Session id reported when UPS gave no psid. */
    public static final String DEFAULT_SESSION_ID = "-1";
    /** Reporter name of the player's own reports. */
    public static final String SELF = "player";

    /** "package|versionName" of the app, set by PlaybackTracker. */
    public static String appInfo = "";

    public static String getAppInfo(Context context) {
        if (context == null) {
            return "";
        }
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // unknown version
        }
        return context.getPackageName() + "|" + version;
    }
}
