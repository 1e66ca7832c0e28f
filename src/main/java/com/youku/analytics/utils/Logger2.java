/*
 * Routes messages to android.util.Log behind one process-wide switch, prefixing each with the
 * current thread's description. Every method returns Log's result when enabled and 0 when
 * disabled.
 */
package com.youku.analytics.utils;

import android.util.Log;

public class Logger2 {
    public static final String UT_TAG = "Acme_Analytics_UT";
    /**
     * Package-private tag used by the untagged methods below; code outside the package supplies
     * its own tag through the WithTag variants.
     */
    static final String TAG = "Acme_Analytics";
    /**
     * On by default; setEnabled turns every logging method below on or off.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Whether the logging methods below log.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static int debugWithTag(String tag, String message) {
        // Checks the switch before formatting, so a disabled call never builds the prefixed
        // string.
        if (enabled) {
            return Log.d(tag, formatMessage(message));
        }
        return 0;
    }

    public static int infoWithTag(String tag, String message) {
        if (enabled) {
            return Log.i(tag, formatMessage(message));
        }
        return 0;
    }

    public static int debug(String message) {
        if (enabled) {
            return Log.d(TAG, formatMessage(message));
        }
        return 0;
    }

    public static int error(String message) {
        if (enabled) {
            return Log.e(TAG, formatMessage(message));
        }
        return 0;
    }

    public static int info(String message) {
        if (enabled) {
            return Log.i(TAG, formatMessage(message));
        }
        return 0;
    }

    public static int verbose(String message) {
        if (enabled) {
            return Log.v(TAG, formatMessage(message));
        }
        return 0;
    }

    public static int warn(String message) {
        if (enabled) {
            return Log.w(TAG, formatMessage(message));
        }
        return 0;
    }

    private static String formatMessage(String message) {
        // Thread.toString gives name, priority and group, so a call from the main thread yields
        // something like Thread[main,5,main]: hello, and a null message becomes the text null.
        return Thread.currentThread().toString() + ": " + message;
    }
}
