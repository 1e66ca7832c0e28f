/*
 * A singleton that scans the local subnet for IDC devices by running one detector per candidate
 * address. start takes the last octet of the local IPv4 address and queues the other host
 * addresses that share its first three octets. detectNext then launches one detector every 50 ms
 * from that queue. Each result reaches detectListener, which counts it, forwards found devices and
 * reports progress; when every address is done it resets the counters and calls onFinish.
 * cancelDetectors resets the counters, queue and detector set together; init must precede
 * getInstance, and destroy expects every listener to have been removed.
 */
package com.yunos.tvhelper.idc.biz.traverse;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class IdcTraverser implements IdcPublic.Traverser {

    private String getTag() {
        return LogEx.tag(this);
    }

    private static IdcTraverser instance;

    public static void init() {
        Preconditions.checkNotEmptyFlag(null == instance);
        instance = new IdcTraverser();
    }

    public static void destroy() {
        if (null != instance) {
            // instance is cleared before cleanup, so isActive already returns false while cleanup
            // runs.
            IdcTraverser t = instance;
            instance = null;
            t.cleanup();
        }
    }

    public static IdcTraverser getInstance() {
        Preconditions.checkNotEmptyFlag(null != instance);
        return instance;
    }

    public static boolean isActive() {
        return (null != instance);
    }

    private IdcTraverser() {
    }

    private void cleanup() {
        cancelDetectors();

        // Listeners still registered at destroy are logged, dropped, then reported as a failed
        // precondition listing them.
        if (!listeners.isEmpty()) {
            String str = "";
            for (IdcPublic.TraverseListener item : listeners) {
                LogEx.error(getTag(), "remain item: " + item);
                str += item + ";";
            }

            listeners.clear();
            Preconditions.checkTrue("should unregister all idc traversal listener: " + str, false);
        }
    }

    private LinkedList<IdcPublic.TraverseListener> listeners = new LinkedList<>();

    @Override
    public void addListener(IdcPublic.TraverseListener listener) {
        Preconditions.checkNotEmptyFlag(null != listener);
        Preconditions.checkTrue("duplicated register", !listeners.contains(listener));
        listeners.add(listener);

        // A listener added mid-scan is brought up to date with onStart and the current progress
        // instead of waiting for the next start.
        if (totalCount > 0) {
            listener.onStart();
            listener.onProgress(totalCount, doneCount);
        }
    }

    @Override
    public void removeListener(IdcPublic.TraverseListener listener) {
        Preconditions.checkNotEmptyFlag(null != listener);
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    /**
     * 
     * @return true: 本机 IP 有效，已开始轮询
     */
    @Override
    public boolean start() {
        // Any running scan is aborted first, so calling start again rebuilds the queue from
        // scratch; this also happens when the address proves invalid.
        cancelDetectors();

        LogEx.info(getTag(), "hit");
        boolean ret;

        // The system property tvhelper.idc.local_ip, when set, overrides the device's current
        // address.
        String localAddr = System.getProperty("tvhelper.idc.local_ip", ConnectivityMgr.getInstance().getCurrentIpAddress());
        LogEx.info(getTag(), "ip: " + localAddr);

        if (!StringUtils2.isIpAddress(localAddr)) {
            LogEx.warn(getTag(), "invalid ip");
            ret = false;
        }
        else {
            ret = true;
        }

        if (ret) {
            int dotIndex = localAddr.lastIndexOf('.');
            Preconditions.checkNotEmptyFlag(dotIndex >= 0);
            // prefix keeps the trailing dot: a.b.c.100 gives prefix a.b.c. and localClientIndex
            // 100.
            final String prefix = localAddr.substring(0, dotIndex + 1);
            int localClientIndex = 0;

            try {
                localClientIndex = Integer.parseInt(
                        localAddr.substring(dotIndex + 1));
            }
            catch (NumberFormatException e) {
                Preconditions.checkTrue(e.toString(), false);
            }

            int clientIndex;
            String address;
            final int CLIENT_IP_MAX_VAL = 255; // 0-255
            // Candidates start 10 below the local octet, clamped at 0, and wrap modulo 255. For
            // local octet 100 the order is 90 to 254, then 1 to 89, skipping 0 and 100, which
            // queues 253 addresses.
            for (int i = 0; i < CLIENT_IP_MAX_VAL; i++) {
                // 误差调整
                clientIndex = localClientIndex - 10;
                if (clientIndex < 0) {
                    clientIndex = 0;
                }
                clientIndex += i;
                clientIndex = clientIndex % CLIENT_IP_MAX_VAL;

                if (clientIndex == 0 || clientIndex == CLIENT_IP_MAX_VAL) {
                    // 不感兴趣
                    continue;
                }

                if (clientIndex == localClientIndex) {
                    // 避开自己
                    continue;
                }

                address = prefix + clientIndex;
                pendingAddresses.add(address);
            }

            // A totalCount above zero is what marks the scanner as traversing.
            totalCount = pendingAddresses.size();
            doneCount = 0;

            // Listeners are walked over an array copy so a callback can add or remove listeners
            // without disturbing the loop.
            for (Object item : listeners.toArray()) {
                IdcPublic.TraverseListener l = (IdcPublic.TraverseListener) item;
                l.onStart();
            }

            detectNext();
        }

        return ret;
    }

    @Override
    public void stop() {
        LogEx.info(getTag(), "hit");
        cancelDetectors();
    }

    @Override
    public boolean isFinished() {
        return !isTraversing();
    }

    @Override
    public boolean isTraversing() {
        return (totalCount > 0);
    }

    private int totalCount;
    private int doneCount;
    /**
     * pendingAddresses holds addresses not yet launched; activeDetectors holds launched detectors
     * still awaiting a result.
     */
    private ArrayList<String> pendingAddresses = new ArrayList<>();
    private HashSet<IdcPublic.Detector> activeDetectors = new HashSet<>();

    /**
     * Aborts a scan. Scheduled and unlaunched addresses are dropped, and each running detector is
     * finished through detectListener with a null device, so listeners get onProgress for it. They
     * get onFinish only if those detectors were the last outstanding addresses. The counters are
     * then zeroed, making isFinished true.
     */
    private void cancelDetectors() {
        LegoApp.getHandler().removeCallbacks(nextTask);
        pendingAddresses.clear();

        LogEx.info(getTag(), "remain detector count: " + activeDetectors.size());
        if (!activeDetectors.isEmpty()) {
            for (Object item : activeDetectors.toArray()) {
                detectListener.onDetected(
                        (IdcPublic.Detector) item, null);
            }

            Preconditions.checkNotEmptyFlag(activeDetectors.isEmpty());
        }

        totalCount = 0;
        doneCount = 0;
    }

    private IdcPublic.DetectorCallback detectListener = new IdcPublic.DetectorCallback() {
        @Override
        public void onDetected(IdcPublic.Detector detector, IdcPublic.DevInfo dev) {
            // Only detectors launched by detectNext are accepted; each is removed and destroyed
            // before its result is forwarded, so it is counted once.
            Preconditions.checkNotEmptyFlag(activeDetectors.contains(detector));
            activeDetectors.remove(detector);
            IdcBizLoader.getInstance().destroyDetector(detector);

            IdcPublic.TraverseListener listener;

            if (null != dev) {
                LogEx.debug(getTag(), "new dev detected: " + dev);
                for (Object item : listeners.toArray()) {
                    listener = (IdcPublic.TraverseListener) item;
                    listener.onFound(dev);
                }
            }

            doneCount++;
            Preconditions.checkNotEmptyFlag(doneCount <= totalCount);
            for (Object item : listeners.toArray()) {
                listener = (IdcPublic.TraverseListener) item;
                listener.onProgress(totalCount, doneCount);
            }

            // cancelDetectors zeroes the counters before onFinish, so isFinished is already true
            // inside onFinish; listeners are notified in reverse order of registration.
            if (doneCount == totalCount) {
                Preconditions.checkNotEmptyFlag(pendingAddresses.isEmpty());
                Preconditions.checkNotEmptyFlag(activeDetectors.isEmpty());
                LogEx.info(getTag(), "traversal done");

                cancelDetectors();

                Object[] loops = listeners.toArray();
                for (int i = loops.length - 1; i >= 0; i--) {
                    listener = (IdcPublic.TraverseListener) loops[i];
                    listener.onFinish();
                }
            }
        }
    };

    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            detectNext();
        }
    };

    private void detectNext() {
        if (!pendingAddresses.isEmpty()) {
            // Addresses come off the front, in the order start queued them; the port comes from
            // the tvhelper.idc.port system property, defaulting to 13511.
            String address = pendingAddresses.remove(0);

            IdcPublic.Detector detector =
                    IdcBizLoader.getInstance().createDetector(address, Integer.getInteger("tvhelper.idc.port", 13511), detectListener);
            detector.startDetect();

            // The detector is registered after startDetect, and detectListener requires it to be
            // present when its result arrives.
            activeDetectors.add(detector);

            final int interval = 50;
            // Each launch schedules the next, so detectors overlap; with 253 addresses the last
            // starts about 252 times 50 ms, 12.6 s, after start.
            LegoApp.getHandler().postDelayed(nextTask, interval);
        }
    }

}
