/*
 * Persists string values under caller-chosen keys in one SharedPreferences file and reads them
 * back, giving an empty string for an absent key or a null context.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HeaderStore {
    private static final String PREFS_NAME = "analytics_agent_header_";

    public static void saveHeader(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // commit writes to storage before returning; its boolean result is ignored, and a null
            // context skips the write silently.
            settings.edit().putString(key, value).commit();
        }
    }

    public static String getHeader(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(key, "");
    }
}
