package com.gardazo.phone.util;

import android.util.Log;

/**
 * App log helper; messages without a tag go under "Gardazo".
 */
public class LogUtil {

    private static final String TAG = "Gardazo";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
