package com.youku.httpcommunication;

import android.util.Log;

/**
 * Debug log of the HTTP client.
 */
public class HttpLog {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
