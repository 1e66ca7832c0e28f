package com.youku.playerservice.util;

import com.youku.player.log.PlayerLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest player trace lines so that they can be sent with an error report
 * (uploadTlog).
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";
    private static final int MAX_LINES = 200;
    private static final LinkedList<String> lines = new LinkedList<>();

    public static void log(String msg) {
        PlayerLog.debug(TAG, msg);
        synchronized (lines) {
            lines.add(System.currentTimeMillis() + " " + msg);
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
    }

    public static List<String> getLines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Writes the kept lines to the error log, tagged with the error code. */
    public static void uploadTlog(String errorCode) {
        for (String line : getLines()) {
            PlayerLog.error(TAG, errorCode + " " + line);
        }
    }
}
