package com.youku.playerservice.util;

import com.youku.player.log.PlayerLog;

/**
 * Marks points of the play flow in the log.
 */
public class TraceUtil {
    public static void trace(String msg) {
        PlayerLog.debug("PlayerTrace", msg + " @" + android.os.SystemClock.uptimeMillis());
    }
}
