/*
 * Base lifecycle for one asynchronous DLNA request: created idle, started once, and ended by the
 * first of a posted result or a timeout. Results are posted to a Handler created on the main
 * thread, which checks the state and the owning registry, finishes the callback, then calls the
 * subclass hook.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import static com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions.checkNotEmptyFlag;
import static com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions.checkTrue;

import android.os.Handler;
import android.os.Message;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtils;

abstract class DlnaCb {

    private enum DlnaCbStat {
        IDLE,
        RUNNING,
        DONE,
    }

    /**
     * Moves from IDLE to RUNNING in start and to DONE in finish, never back.
     */
    private DlnaCbStat stat;
    private int serial;
    private CallbackRegistry owner;
    /**
     * Created during construction, so it binds to the constructing thread's looper, which the
     * constructor requires to be the main thread.
     */
    private MyHandler handler = new MyHandler(this);
    private int timeoutMs;

    /**
     * Incremented only in the constructor, which runs on the main thread, so this shared counter
     * is touched from one thread.
     */
    private static int nextSerial = 0;

    private String logTag() {
        return LogEx.tag(this);
    }

    DlnaCb(CallbackRegistry owner) {
        checkNotEmptyFlag(ThreadUtils.isMainThread());

        checkNotEmptyFlag(null != owner);

        this.stat = DlnaCbStat.IDLE;

        this.serial = DlnaCb.nextSerial++;
        this.owner = owner;
    }

    void finish() {
        checkNotEmptyFlag(ThreadUtils.isMainThread());

        // Cancels any pending result and timeout messages so nothing more is dispatched after
        // finishing.
        this.handler.cancelAll();

        if (null != this.owner) {
            this.owner.remove(this);
            this.owner = null;
        }

        // From here getSerial fails its check, so a finished callback cannot be looked up in the
        // registry again.
        this.serial = -1;
        this.stat = DlnaCbStat.DONE;
    }

    public void setTimeout(int ms) {
        checkNotEmptyFlag(ThreadUtils.isMainThread());
        // The timeout must be set before start; zero, the default, means no timeout is scheduled.
        checkTrue("invalid stat: " + this.stat, DlnaCbStat.IDLE == this.stat);

        checkNotEmptyFlag(ms > 0);
        this.timeoutMs = ms;
    }

    protected void onTimeout() {
        // do nothing
    }

    void start() {
        checkNotEmptyFlag(ThreadUtils.isMainThread());
        checkTrue("invalid stat: " + this.stat, DlnaCbStat.IDLE == this.stat);
        this.stat = DlnaCbStat.RUNNING;

        // Needs the owner that finish clears, so start works only once per callback.
        this.owner.add(this);

        if (this.timeoutMs > 0)
            this.handler.sendEmptyMessageDelayed(MyHandler.MethodType.TIMEOUT.ordinal(), this.timeoutMs);
    }

    int getSerial() {
        checkNotEmptyFlag(this.serial >= 0);
        return this.serial;
    }

    abstract void onResult(int result, Object[] args);

    void postResult(int result, Object... args) {
        // The subclass result code travels in arg1 and its arguments in obj, while what holds the
        // DLNA_CB ordinal.
        this.handler.sendMessage(this.handler.obtainMessage(MyHandler.MethodType.DLNA_CB.ordinal(), result, 0, args));
    }

    void cancelMessages(int what) {
        this.handler.removeMessages(what);
    }

    private static class MyHandler extends Handler {
        enum MethodType {
            DLNA_CB,
            TIMEOUT,
        }

        private DlnaCb owner;

        MyHandler(DlnaCb owner) {
            checkNotEmptyFlag(null != owner);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what is one of the MethodType ordinals, as sent by postResult and start.
            MethodType type = MethodType.values()[msg.what];

            // A message arriving after finish, or for a callback never started, is dropped here.
            if (this.owner.stat != DlnaCbStat.RUNNING) {
                LogEx.i(this.owner.logTag(), type + ", invalid stat: " + this.owner.stat
                        + ", cb: " + this.owner.getClass().getName());
                return;
            }

            checkTrue(this.owner.getClass().getName(), null != this.owner.owner);

            // Fails after the registry's reset, which drops callbacks that were still pending.
            if (!this.owner.owner.contains(this.owner)) {
                LogEx.i(this.owner.logTag(), type + ", unexpected cb: " + this.owner.getClass().getName());
                return;
            }

            // end the lifecycle before dispatching the callback
            this.owner.finish();

            // Because finish ran first, the hook sees the callback already DONE, and a competing
            // result or timeout is cancelled or dropped.
            if (MethodType.DLNA_CB == type)
                this.owner.onResult(msg.arg1, (Object[]) msg.obj);
            else if (MethodType.TIMEOUT == type)
                this.owner.onTimeout();
        }

        void cancelAll() {
            for (MethodType type : MethodType.values()) {
                this.removeMessages(type.ordinal());
            }
        }

    }
}
