// Stand-in for the UPS SDK's logger (com.youku.upsplayer.util.Logger): logs to android.util.Log.
package com.youku.upsplayer.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
