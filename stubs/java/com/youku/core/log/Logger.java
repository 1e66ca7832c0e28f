// Stand-in for the YouKu core logger (com.youku.core.log.Logger): logs to android.util.Log.
package com.youku.core.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
