/*
 * Tracks the serials of callbacks that are running, so a callback's handler can tell whether its
 * result is still wanted. DlnaCb.start adds a serial, finish removes it, and reset drops all of
 * them at once so any later result or timeout for them is ignored.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import static com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions.checkNotEmptyFlag;
import static com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions.checkTrue;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.util.HashSet;

public class CallbackRegistry {

    private String logTag() {
        return LogEx.tag(this);
    }

    public CallbackRegistry() {
        LogEx.i(this.logTag(), "hit");
    }

    public void reset() {
        LogEx.i(this.logTag(), "hit, pending cb cnt: " + this.pending.size());
        this.pending.clear();
    }

    void add(DlnaCb cb) {
        checkNotEmptyFlag(null != cb);

        // A serial already pending fails this check, so one callback cannot be registered twice.
        checkTrue("duplicated cb: " + cb, !this.pending.contains(cb.getSerial()));

        this.pending.add(cb.getSerial());
    }

    boolean contains(DlnaCb cb) {
        checkNotEmptyFlag(null != cb);
        return this.pending.contains(cb.getSerial());
    }

    void remove(DlnaCb cb) {
        checkNotEmptyFlag(null != cb);
        this.pending.remove(cb.getSerial());
    }

    private HashSet<Integer> pending = new HashSet<Integer>();

}
