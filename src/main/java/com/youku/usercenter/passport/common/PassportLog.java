/*
 * Writes passport debug lines and error stack traces to the Android log under one tag.
 */
package com.youku.usercenter.passport.common;

import android.util.Log;

/**
 * Log of the passport screens.
 */
public class PassportLog {

    private static final String TAG = "YKLogin";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "", e);
    }
}
