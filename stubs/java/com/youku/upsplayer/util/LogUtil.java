// Stand-in for the UPS client's LogUtil (com.youku.upsplayer.util), written from its callers in the
// player2 subtitle classes: hands the lines to android.util.Log.
package com.youku.upsplayer.util;

import android.util.Log;

public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
