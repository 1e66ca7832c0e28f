// Stand-in for TLog's adapter (com.taobao.tlog.adapter.AdapterForTLog): error lines are handed to
// the TLog stand-in, which logs and keeps them.
package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

public class AdapterForTLog {
    public static void loge(String tag, String msg) {
        TLog.loge("adapter", tag, msg);
    }
}
