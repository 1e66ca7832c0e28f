// Stand-in for TLog (com.taobao.tao.log.TLog): record-only. Error lines go to logcat and are kept
// in memory; nothing is uploaded.
package com.taobao.tao.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TLog {
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public static void loge(String module, String tag, String msg) {
        Log.e(module + "." + tag, String.valueOf(msg));
        lines.add(module + "|" + tag + "|" + msg);
    }

    public static List<String> getLines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
