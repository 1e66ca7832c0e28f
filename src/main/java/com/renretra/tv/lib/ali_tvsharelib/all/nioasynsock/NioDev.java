/*
 * Base for a non-blocking channel whose ops run on the NioMgr selector thread. A subclass supplies
 * openChannel(), performOp() and onOpStarted(); a user sets a callback and a timeout, calls
 * register(), then calls requestOp() for each wanted op, and later calls requestClose(). NioMgr's
 * thread stamps requested ops as started with takeStartedOps(), runs them through performOps() on
 * readiness or after getTimedOutOps() reports expiry, and finally calls closeChannel(). The lock
 * guards the channel, callback, timeout and pending-op table that both sides touch.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.util.SparseArray;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.util.concurrent.atomic.AtomicInteger;

abstract class NioDev {
    public abstract SelectableChannel openChannel() throws IOException;

    public abstract void performOp(int iop, boolean isTimeout, NioDef.NioOpResult result);

    /**
     * called when an NioOp start actually, NOT when call {@link NioDev#requestOp(int)}
     */
    public abstract void onOpStarted(int iop);

    private String tag() {
        return LogEx.tag(this);
    }

    private String devName;

    // guards channel, callback, timeout and pending ops
    private final Object lock = new Object();

    /**
     * channel to use
     */
    private SelectableChannel channel;

    /**
     * called in NioMgr thread when an op is done
     */
    private NioDef.NioOpCallback callback;

    /**
     * op timeout in ms, negative until {@link #setTimeout(int)} is called, 0 means no timeout
     */
    private int timeoutMs = -1;

    /**
     * startTime 0 means requested but not yet picked up by NioMgr; a nonzero value means the
     * selector is waiting for the op and the timeout clock is running.
     */
    private class PendingOp {
        /**
         * time when NioMgr started this NioOp, 0 if not started yet
         */
        long startTime;
    }

    /**
     * pending ops keyed by selection op, null if not requested
     */
    private SparseArray<PendingOp> pendingOps = new SparseArray<>(4);

    /**
     * false after an op failed
     */
    private boolean healthy = true;

    /**
     * Lifecycle open, closing, closed, advanced only by requestClose() and then closeChannel();
     * kept as an ordinal in an AtomicInteger.
     */
    private enum DevStatus {
        open,
        closing,
        closed,
    }

    /**
     * open, closing or closed
     */
    private AtomicInteger status = new AtomicInteger(DevStatus.open.ordinal());

    public NioDev() throws IOException {
        // openChannel() runs inside the super constructor, before any subclass field initializers
        // or constructor body.
        setChannel(openChannel());
    }

    public NioDev(SelectableChannel channel) throws IOException {
        setChannel(channel);
    }

    private void setChannel(SelectableChannel channel) throws IOException {
        Preconditions.checkNotEmptyFlag(null != channel);

        synchronized (lock) {
            Preconditions.checkNotEmptyFlag(null == this.channel);

            this.channel = channel;

            /**
             * Must be in non-blocking mode to use a selector
             */
            this.channel.configureBlocking(false);

            // Seeds the four op keys as not requested; SparseArray keeps keys mapped to null, so
            // the loops below see every entry.
            pendingOps.put(SelectionKey.OP_READ, null);
            pendingOps.put(SelectionKey.OP_WRITE, null);
            pendingOps.put(SelectionKey.OP_CONNECT, null);
            pendingOps.put(SelectionKey.OP_ACCEPT, null);
        }
    }

    /**
     * called by {@link NioMgr}.
     */
    public final void closeChannel() {
        // Only a device already moved to closing by requestClose() may be closed, and only once.
        Preconditions.checkNotEmptyFlag(DevStatus.closing.ordinal() == status.get());
        status.set(DevStatus.closed.ordinal());

        synchronized (lock) {
            Preconditions.checkNotEmptyFlag(null != channel);

            try {
                channel.close();
            } catch (IOException e) {
                LogEx.e(tag(), "IOException: " + e.toString());
            } catch (NullPointerException e) {
                LogEx.e(tag(), "NullPointerException: " + e.toString());
            }

            channel = null;
            pendingOps.clear();
            pendingOps = null;

            // setCallback() must have run before close, as register() also requires.
            Preconditions.checkNotEmptyFlag(null != callback);
            callback = null;
        } // end sync
    }

    public final void requestClose() {
        Preconditions.checkNotEmptyFlag(DevStatus.open.ordinal() == status.get());
        // The state flips before NioMgr is told, so a second requestClose() fails the check above.
        status.set(DevStatus.closing.ordinal());

        NioMgr.getInst().removeAndReqCloseDev(this);
    }

    @Override
    public String toString() {
        if (StringUtils2.isNotEmpty(devName)) {
            return this.getClass().getSimpleName() + "@" + devName;
        } else {
            // object name
            return super.toString();
        }
    }

    public final void setName(String name) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(name));
        devName = name;
    }

    /**
     * see comment of field {@link #callback}
     */
    public final void setCallback(NioDef.NioOpCallback cb) {
        Preconditions.checkNotEmptyFlag(null != cb);

        synchronized (lock) {
            // The callback can be set only once per device.
            Preconditions.checkNotEmptyFlag(null == callback);
            callback = cb;
        }
    }

    /**
     * lock used
     */
    public final SelectableChannel getChannel() {
        synchronized (lock) {
            Preconditions.checkNotEmptyFlag(null != channel);
            return channel;
        }
    }

    /**
     * lock used
     */
    public final void register() {
        synchronized (lock) {
            Preconditions.checkNotEmptyFlag(null != channel);
            Preconditions.checkNotEmptyFlag(null != callback);
            // setCallback() and setTimeout() must both come before register(); the checks hold the
            // lock, but the NioMgr call is made after releasing it.
            Preconditions.checkNotEmptyFlag(timeoutMs >= 0);
        }

        NioMgr.getInst().addDev(this);
    }

    /**
     * lock used
     */
    public final void setTimeout(int timeoutSec) {
        Preconditions.checkTrue("timeout value should be " +
                "positive value, ", timeoutSec >= 0);

        Preconditions.checkTrue("timeout valud should not be bigger than 180 seconds",
                timeoutSec <= 180);

        synchronized (lock) {
            // Seconds become milliseconds, e.g. 30 gives 30000; the checks above bound the result
            // to 0..180000, and 0 turns timeouts off.
            timeoutMs = timeoutSec * 1000;
        }
    }

    /**
     * request an nio op. lock used
     */
    public final void requestOp(int iop) {
        synchronized (lock) {
            Preconditions.checkNotEmptyFlag(timeoutMs >= 0);
            // An op may be requested again only after performOps() has cleared its entry;
            // requesting it twice in a row fails this check.
            Preconditions.checkNotEmptyFlag(null == pendingOps.get(iop));

            // The new entry has startTime 0, so NioMgr picks it up on its next takeStartedOps()
            // pass.
            pendingOps.put(iop, new PendingOp());
        }
        // notify NioMgr: request to start op
        NioMgr.getInst().wakeup();
    }

    /**
     * called by {@link NioMgr} lock used
     */
    public final int takeStartedOps() {
        // Collects ops requested since the last pass into one mask, e.g. newly requested OP_READ
        // and OP_WRITE give 1 | 4 = 5.
        int ops = NioDef.NONE;
        synchronized (lock) {
            for (int index = 0; index < pendingOps.size(); index++) {
                PendingOp pendingOp = pendingOps.valueAt(index);
                if (pendingOp != null
                        && 0 == pendingOp.startTime) {
                    ops |= pendingOps.keyAt(index);
                    // The stamp starts the timeout clock; onOpStarted() below runs with the lock
                    // held.
                    pendingOp.startTime = System.currentTimeMillis();

                    // notify outer that nio op start actually
                    onOpStarted(pendingOps.keyAt(index));
                }
            }
        }// end synchronized

        return ops;
    }

    /**
     * used by {@link NioMgr} lock used
     *
     * @return ops that timed out
     */
    public final int getTimedOutOps() {
        int timeoutOps = NioDef.NONE;
        synchronized (lock) {
            if (timeoutMs != 0) {
                Preconditions.checkTrue("mTimeout=" + timeoutMs,
                        timeoutMs > 0);

                for (int index = 0; index < pendingOps.size(); index++) {
                    PendingOp pendingOp = pendingOps.valueAt(index);
                    // With timeoutMs 5000, an op started at t is reported from t + 5000 on until
                    // performOps() clears it; a timeout of 0 skips this check.
                    if (pendingOp != null
                            && 0 != pendingOp.startTime
                            && (int) (System.currentTimeMillis() - pendingOp.startTime) >= timeoutMs) {
                        timeoutOps |= pendingOps.keyAt(index); // keep other iops
                        if (NioControl.isDebug()) {
                            LogEx.d(tag(), "dev " + this + " timeout ops: " + timeoutOps);
                        }
                    }
                }
            }

            return timeoutOps;
        }
    }

    /**
     * called in {@link NioMgr} thread. lock used
     *
     * @return started ops that are still pending
     */
    public final int performOps(int ops, boolean isTimeout) {
        Preconditions.checkNotEmptyFlag(ops != NioDef.NONE);

        // Started ops not in ops stay pending; they are returned so NioMgr keeps waiting on them.
        int notSuccOps = NioDef.NONE;

        synchronized (lock) {
            for (int index = 0; index < pendingOps.size(); index++) {
                PendingOp pendingOp = pendingOps.valueAt(index);
                if (pendingOp != null
                        && 0 != pendingOp.startTime) {
                    int iop = pendingOps.keyAt(index);
                    // Every bit of ops must match a started op; the check after the loop fails on
                    // any leftover bit, e.g. ops = OP_READ | OP_WRITE with only OP_READ started.
                    if ((ops & iop) != 0) {
                        // handled here
                        ops &= ~iop;

                        // outer request this op again if needed
                        pendingOps.put(iop, null);

                        // performOp() or the unfinished path may now call requestOp() for the same
                        // op again; once the device is unhealthy, ops are dropped with only a log
                        // and no callback.
                        if (healthy) {
                            NioDef.NioOpResult result = new NioDef.NioOpResult();
                            performOp(iop, isTimeout, result);

                            NioDef.NioOpStat stat = result.getStat();
                            if (NioDef.NioOpStat.unfinished == stat) {
                                // The retry goes through requestOp(), which wakes the selector;
                                // the lock is reentrant, and the callback is skipped.
                                requestOp(iop);
                            } else {
                                if (NioDef.NioOpStat.failed == stat) {
                                    if (NioControl.isDebug()) {
                                        LogEx.d(tag(), "performNioOp " + iop + " failed");
                                    }
                                    // One failure marks the device unhealthy for good; the
                                    // callback still receives this failed result.
                                    healthy = false;
                                } else if (NioDef.NioOpStat.succ != stat) {
                                    // performOp() must set a stat; a result left null fails here.
                                    Preconditions.checkNotEmptyFlag(false);
                                }

                                callback.onOpDone(iop, result);
                            }
                        } else {
                            LogEx.d(tag(), "device error, cannot perform NIO op: " + iop);
                        }
                    } else {
                        // aggregate non-performed op
                        notSuccOps |= iop;
                    }
                }
            }
        }

        Preconditions.checkNotEmptyFlag(ops == 0);

        return notSuccOps;
    }
}
