/*
 * Runs one selector thread for every registered NioDev. Other threads add devices with addDev()
 * and hand them back with removeAndReqCloseDev(); both sets are guarded by mLocker, and the loop
 * works on snapshots of them. Each pass closes queued devices, registers newly started ops, waits
 * on the selector, lets each ready device perform its ops, and then fires timeouts. freeInstIf()
 * interrupts the thread, which closes any devices still queued and the selector before exiting.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtils;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * nio selector thread that drives all registered {@link NioDev}s
 */
class NioMgr extends Thread {
    private String tag() {
        return LogEx.tag(this);
    }

    /**
     * Caps each select wait at 2000 ms so the loop revisits timeouts even when no channel is
     * ready; a timed-out op can be reported up to about two seconds late.
     */
    private static final int SELECT_DURATION = 2000;

    private static NioMgr mInst;

    public static void createInst() {
        Preconditions.checkTrue("duplicate createInst", mInst == null);
        mInst = new NioMgr();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            NioMgr inst = mInst;
            // Cleared first, so getInst() fails from this point on while the thread shuts down.
            mInst = null;
            inst.closeObj();
        }
    }

    public static NioMgr getInst() {
        Preconditions.checkTrue("createInst not called", mInst != null);
        return mInst;
    }

    public static boolean haveInst() {
        return mInst != null;
    }

    /**
     * to assure variables thread safe when modifying (add/rem)
     */
    private final Object mLocker = new Object();

    /**
     * NioDev list. this list should be managed thread-safely.
     */
    private HashSet<NioDev> mWorkDevs;

    private HashSet<NioDev> mToCloseDevs;

    private Selector mSelector;

    private ThreadUtils.ThreadChecker mNioThreadUtil;

    private NioMgr() {
        LogEx.info(tag(), "hit");
        mWorkDevs = new HashSet<>();
        mToCloseDevs = new HashSet<>();

        // run() opens the selector on the new thread, so wakeup() does nothing until then.
        start();
    }

    /**
     * may be called by async threads, caution thread-safe
     */
    private void closeObj() {
        synchronized (mLocker) {
            if (!mWorkDevs.isEmpty()) {
                for (NioDev nioDev : mWorkDevs) {
                    LogEx.e(tag(), "unclosed item: " + nioDev.toString());
                }
                // Every device must have gone through requestClose() before the manager is freed.
                Preconditions.checkTrue(mWorkDevs.size()
                        + " NioDev is not closed", false);
            }

            LogEx.d(tag(), "remain to-close dev count: " + mToCloseDevs.size());
        } // sync

        LogEx.info(tag(), "hit");

        // the selector is closed by the nio thread on exit
        interrupt();
    }

    /**
     * spec: must be called only once per device. lock used.
     */
    public void addDev(NioDev dev) {
        // Callers must not be on the nio thread; before run() creates the checker, there is no
        // owner thread to compare against.
        Preconditions.checkNotEmptyFlag((mNioThreadUtil == null
                || !mNioThreadUtil.isOwnerThread()));
        Preconditions.checkNotEmptyFlag(dev != null);

        synchronized (mLocker) {
            Preconditions.checkNotEmptyFlag(mWorkDevs.add(dev));
            Preconditions.checkNotEmptyFlag(!mToCloseDevs.contains(dev));
        }
    }

    /**
     * spec: must be called only once per device. lock used
     */
    public void removeAndReqCloseDev(NioDev dev) {
        Preconditions.checkNotEmptyFlag((mNioThreadUtil == null
                || !mNioThreadUtil.isOwnerThread()));
        Preconditions.checkNotEmptyFlag(dev != null);

        synchronized (mLocker) {
            // The device must still be a worker; it moves to the close set so the loop closes it
            // on its own thread.
            Preconditions.checkNotEmptyFlag(mWorkDevs.remove(dev));
            Preconditions.checkNotEmptyFlag(mToCloseDevs.add(dev));
        }

        wakeup();
    }

    /**
     * NioDev do wake this selector up if had request an nio op.
     * only event could wake up Selector, so custom wake up is needed
     */
    public void wakeup() {
        if (null != mSelector) {
            mSelector.wakeup();
        }
    }

    @Override
    public void run() {
        LogEx.info(tag(), "nio thread start");

        mNioThreadUtil = ThreadUtils.createChecker();

        try {
            mSelector = Selector.open();

            while (!isInterrupted()) {
                // Closing comes first so queued devices get no new interest, and newly started ops
                // are registered before select waits on them.
                processToCloseDevs();

                processWorkDevs();

                selectEvent();

                checkTimeout();
            }

            // Devices queued after the last pass still get closed before the selector goes away.
            processToCloseDevs();

            mSelector.close();

        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } catch (Exception e) {
            // An IOException from opening or closing the selector is always rethrown; other
            // exceptions crash only when Preconditions asks for it.
            if (Preconditions.isCrashOnFailure()) {
                throw new RuntimeException(e);
            } else {
                LogEx.e(tag(), "Exception: " + e.toString());
            }
        }

        mNioThreadUtil = null;

        LogEx.info(tag(), "nio thread exit");
    }

    private void processToCloseDevs() {
        // Snapshot and clear happen together under the lock, so each queued device is closed
        // exactly once.
        NioDev[] nioDevs = toCloseDevs_toArray(true);

        for (NioDev nioDev : nioDevs) {
            nioDev.closeChannel();
        }
    }

    private void processWorkDevs() {
        NioDev[] nioDevs = workDevs_toArray();

        for (NioDev nioDev : nioDevs) {
            handleDevReqStart(nioDev);
        }
    }

    private void selectEvent() {
        try {
            // Returns early on a ready channel or on a wakeup() from requestOp() or
            // removeAndReqCloseDev().
            mSelector.select(SELECT_DURATION);
        } catch (IOException e) {
            LogEx.e(tag(), "nio select failed: " + e.toString());
        }

        Set<SelectionKey> keySet = mSelector.selectedKeys();
        if (null != keySet && keySet.size() > 0) {
            Iterator<SelectionKey> ir = keySet.iterator();
            while (ir.hasNext()) {
                SelectionKey selKey = ir.next();
                // Without removal, the key would stay in the selected set and be handled again
                // after the next select.
                ir.remove(); // IMPORTANT

                handleDevReqFinish((NioDev) selKey.attachment(),
                        selKey.readyOps(), false);
            }
        }
    }

    private void checkTimeout() {
        NioDev[] nioDevs = workDevs_toArray();

        for (NioDev nioDev : nioDevs) {
            int timeoutOps = nioDev.getTimedOutOps();
            if (timeoutOps != NioDef.NONE) {
                handleDevReqFinish(nioDev, timeoutOps, true);
            }
        }
    }

    /**
     * registers the newly requested ops of a {@link NioDev}
     */
    private void handleDevReqStart(NioDev nioDev) {
        // Only ops requested since the last pass are returned, and register() replaces the
        // channel's interest set with this mask.
        int startedOps = nioDev.takeStartedOps();

        if (startedOps != NioDef.NONE) {
            registerChannelOps(nioDev, startedOps);
        }
    }

    /**
     * called when nio events happen after {@link Selector#select()} for those
     * channels which have registered, or when ops time out.
     *
     * @param isTimeout true if opt-timeout
     */
    private void handleDevReqFinish(NioDev nioDev, int completeOps, boolean isTimeout) {
        Preconditions.checkNotEmptyFlag(nioDev != null);
        Preconditions.checkNotEmptyFlag(completeOps != NioDef.NONE);

        // re-register the ops that are still pending
        int notCompleteOps = nioDev.performOps(completeOps, isTimeout);

        // performOp() may have closed the channel, and registering a closed channel throws
        // ClosedChannelException.
        if (!nioDev.getChannel().isOpen()) {
            if (NioControl.isDebug()) {
                LogEx.d(tag(), "nio channel is closed, dev: " + nioDev);
            }
        } else {
            registerChannelOps(nioDev, notCompleteOps);
        }
    }

    private void registerChannelOps(NioDev nioDev, int ops) {
        // Allowed masks are none, one op, or read plus write; e.g. OP_CONNECT | OP_READ = 9 fails
        // the check.
        switch (ops) {
            case NioDef.NONE:
            case SelectionKey.OP_READ:
            case SelectionKey.OP_WRITE:
            case SelectionKey.OP_CONNECT:
            case SelectionKey.OP_ACCEPT:
            case SelectionKey.OP_READ | SelectionKey.OP_WRITE:
                break;
            default:
                Preconditions.checkTrue("invalid interest ops: " + ops, false);
        }

        try {
            // A mask of 0 keeps the channel registered with no interest, so the selector ignores
            // it until ops are registered again.
            nioDev.getChannel().register(mSelector, ops, nioDev);
        } catch (IOException e) {
            //
            // when channel is been closed during this handling operation,
            // will get exception:  java.nio.channels.ClosedChannelException
            //
            LogEx.e(tag(), "failed to register nio channel with interest ops "
                    + ops + ", ex: " + e.toString());
        }
    }

    private NioDev[] workDevs_toArray() {
        synchronized (mLocker) {
            // Copies under mLocker so the loop can call into devices without holding the lock.
            NioDev[] ay = new NioDev[mWorkDevs.size()];
            mWorkDevs.toArray(ay);
            return ay;
        }
    }

    private NioDev[] toCloseDevs_toArray(boolean toClear) {
        synchronized (mLocker) {
            NioDev[] ay = new NioDev[mToCloseDevs.size()];
            mToCloseDevs.toArray(ay);
            if (toClear) {
                mToCloseDevs.clear();
            }

            return ay;
        }
    }
}
