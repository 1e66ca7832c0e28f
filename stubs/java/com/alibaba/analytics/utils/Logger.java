// Stand-in for the UT analytics SDK's logger (com.alibaba.analytics.utils.Logger): logs to logcat.
package com.alibaba.analytics.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes each message to logcat under the fixed tag Analytics.
 */
public class Logger {
    private static final String TAG = "Analytics";

    public static void d(String tag, Object... args) {
        Log.d(TAG, join(tag, args));
    }

    public static void e(String tag, Object... args) {
        Log.e(TAG, join(tag, args));
    }

    private static String join(String tag, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(tag) : tag + " " + Arrays.toString(args);
    }
}
