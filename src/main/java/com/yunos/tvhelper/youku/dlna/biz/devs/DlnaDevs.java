/*
 * Keeps the process-wide list of valid multiscreen devices and tells registered listeners when it
 * changes. MultiScreen calls onDevAdded and onDevRemoved, and these calls are posted to MyHandler
 * so that each rescan runs on the handler's thread. Each rescan rebuilds the whole list from
 * MultiScreen.getClients, diffs it against the previous list, reports first-seen UUIDs to the
 * tracker and notifies listeners. start runs a throttled search and asks DlnaRecentDevs to
 * re-discover remembered devices, so DlnaRecentDevs must already be initialized and start must run
 * on the main thread. Losing connectivity empties the list, and returning to the foreground starts
 * a search.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ForegroundMonitor;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.support.api.SupportApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class DlnaDevs implements DlnaPublic.DevSource {

    /**
     * Single instance, set by init and cleared by destroy; instance() fails its precondition while
     * this is null, so init must run first.
     */
    static private DlnaDevs instance;

    /**
     * Registered listeners; each notification loop iterates a toArray snapshot, so a callback can
     * add or remove listeners without disturbing the loop.
     */
    private LinkedList<DlnaPublic.Listener> listeners = new LinkedList<DlnaPublic.Listener>();
    private MyHandler handler;
    /**
     * Current valid devices. updateDevices replaces this list as a whole, while loss of
     * connectivity and refresh clear it in place.
     */
    private List<Client> devices = new LinkedList<Client>();
    /**
     * Time of the last search that actually ran, used by start to throttle; 0 lets the next start
     * through at once.
     */
    private long lastSearchMillis;
    private ConnectivityMgr.ConnectivityListener connListener;
    /**
     * Device UUIDs already sent as tp_new_dev events, so each UUID is reported at most once for
     * the life of this instance.
     */
    private HashSet<String> reportedUuids = new HashSet<String>();
    private ForegroundMonitor.ForegroundListener wifiListener;
    /**
     * Discover infos already sent, compared with equals, so a repeated info is logged and dropped
     * instead of tracked again.
     */
    private List<DlnaDef.DiscoverInfo> discoverInfos = new LinkedList<DlnaDef.DiscoverInfo>();

    private String logTag() {
        return LogEx.tag(this);
    }

    static public void init() {
        // init may run only once until destroy; a second call trips the precondition.
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new DlnaDevs();
    }

    static public void destroy() {
        if (null != instance) {
            // The static reference is cleared before cleanup, so instance() and isCreated()
            // already treat the object as gone while it tears down.
            DlnaDevs in = instance;
            instance = null;
            in.cleanup();
        }
    }

    static public DlnaDevs instance() {
        Preconditions.checkNotEmptyFlag(null != instance);
        return instance;
    }

    static public boolean isCreated() {
        return null != instance;
    }

    private DlnaDevs() {
        LogEx.info(this.logTag(), "hit");
        this.handler = new MyHandler(this);
        this.connListener = new ConnectivityMgr.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(ConnectivityMgr.ConnectivityType netType) {
                LogEx.info(DlnaDevs.this.logTag(), "hit, conn type: " + netType);
                DlnaDevs.this.lastSearchMillis = 0;
                if (ConnectivityMgr.ConnectivityType.NONE == netType) {
                    DlnaDevs.this.devices.clear();
                    Object[] arr = DlnaDevs.this.listeners.toArray();
                    for (int i = 0, len = arr.length; i < len; i++) {
                        DlnaPublic.Listener l = DlnaPublic.Listener.class.cast(arr[i]);
                        l.onChanged();
                    }
                }
            }
        };
        // Run once with NONE so the starting state matches a disconnected one: zero throttle and
        // an empty list. No listeners exist yet, so nobody is notified.
        this.connListener.onConnectivityChanged(ConnectivityMgr.ConnectivityType.NONE);
        ConnectivityMgr.getInstance().addListener(this.connListener);
        this.wifiListener = new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                // Each return to the foreground asks for a search; start still applies its engine
                // check and five-second throttle.
                DlnaDevs.this.start();
            }

            @Override
            public void onBackground() {
            }
        };
        ForegroundMonitor.getInstance().addListener(this.wifiListener);
    }

    private void cleanup() {
        LogEx.info(this.logTag(), "hit");
        // Every listener must have removed itself before destroy, or this precondition fails.
        Preconditions.checkEmpty(this.listeners.toArray(), "dlna devs listener");
        // Drops queued add and remove messages so that none reaches the handler after teardown.
        this.handler.cancelAll();
        this.devices.clear();
        ForegroundMonitor.getInstance().removeListener(this.wifiListener);
        ConnectivityMgr.getInstance().removeListener(this.connListener);
        // Called after unregistering, to clear the list and reset the throttle one last time.
        this.connListener.onConnectivityChanged(ConnectivityMgr.ConnectivityType.NONE);
    }

    @Override
    public void addListener(DlnaPublic.Listener l) {
        Preconditions.checkNotEmptyFlag(null != l);
        // Registering the same listener twice trips the precondition instead of adding it twice.
        Preconditions.checkTrue("duplicated register", !this.listeners.contains(l));
        this.listeners.add(l);
        // Called at once so a new listener can read the current list without waiting for the next
        // change.
        l.onChanged();
    }

    @Override
    public void removeListener(DlnaPublic.Listener l) {
        Preconditions.checkNotEmptyFlag(null != l);
        this.listeners.remove(l);
    }

    @Override
    public void start() {
        if (!DlnaEntry.get().isEngineStarted()) {
            LogEx.info(this.logTag(), "skip search, not start");
            return;
        }
        // throttle searches to one per 5 seconds
        long curMillis = System.currentTimeMillis();
        // Example: if the last search ran at 10000 ms, a call at 13000 gives 3000 < 5000 and is
        // skipped, while a call at 15000 gives 5000 and goes ahead.
        if (curMillis - this.lastSearchMillis < 5000L) {
            LogEx.info(this.logTag(), "skip search, too soon");
            return;
        }
        this.lastSearchMillis = curMillis;

        int ret = MultiScreen.search();
        LogEx.info(this.logTag(), "search ret: " + ret);

        // Requires DlnaRecentDevs to be initialized and the caller to be on the main thread, which
        // discoverByRecent asserts.
        DlnaRecentDevs.instance().discoverByRecent();

        // Only ClientListener instances receive onDevSearchStart; plain listeners are skipped.
        Object[] arr = this.listeners.toArray();
        for (Object obj : arr) {
            if (obj instanceof DlnaPublic.ClientListener) {
                DlnaPublic.ClientListener cl = DlnaPublic.ClientListener.class.cast(obj);
                cl.onDevSearchStart();
            }
        }
    }

    @Override
    public List<Client> getDevices() {
        // Wraps the list current at the time of the call: later in-place clears show through the
        // view, but the new list that updateDevices assigns does not.
        return Collections.unmodifiableList(this.devices);
    }

    @Keep
    public void onDevAdded(String devUuid) {
        // Posted rather than handled here, so the rescan runs on the handler's thread whatever
        // thread MultiScreen calls from.
        this.handler.send(MyHandler.MethodType.ON_DEV_ADDED, devUuid);
    }

    @Keep
    public void onDevRemoved(String devUuid) {
        this.handler.send(MyHandler.MethodType.ON_DEV_REMOVED, devUuid);
    }

    /**
     * Forces a search past the throttle, then rescans from an empty list, so every device found is
     * reported as added.
     */
    public void refresh() {
        Preconditions.checkNotEmptyFlag(DlnaEntry.get().isEngineStarted());
        LogEx.info(this.logTag(), "hit");
        this.lastSearchMillis = 0;
        this.start();
        // Cleared only after start, so discoverByRecent still skips remembered devices that are
        // currently listed.
        this.devices.clear();
        this.updateDevices();
    }

    public void onDiscover(DlnaDef.DiscoverInfo info) {
        Preconditions.checkNotEmptyFlag(null != info);
        // Remote config flag; when it is off, nothing is recorded in discoverInfos or sent.
        if (!SupportApi.getSupportBiz().getOrangeService().getOrangeConfig().needDevDiscoverUt) {
            return;
        }

        if (this.discoverInfos.contains(info)) {
            LogEx.error(this.logTag(), "hit, duplicated dev discover info: " + JSON.toJSONString(info));
            return;
        }

        LogEx.debug(this.logTag(), "hit, dev discover info: " + JSON.toJSONString(info));
        this.discoverInfos.add(info);
        SupportApi.getSupportBiz().getUtTracker().customEvent("tp_dev_discover", info.toProperties());
    }

    private void onDevAddedMsg(String devUuid) {
        LogEx.info(this.logTag(), "hit: " + devUuid + ", engine start: " + DlnaEntry.get().isEngineStarted());
        // Messages that arrive after the engine stops are dropped. The UUID is only logged,
        // because the rescan covers all devices.
        if (!DlnaEntry.get().isEngineStarted()) {
            return;
        }
        this.updateDevices();
    }

    private void onDevRemovedMsg(String devUuid) {
        LogEx.info(this.logTag(), "hit: " + devUuid + ", engine start: " + DlnaEntry.get().isEngineStarted());
        if (!DlnaEntry.get().isEngineStarted()) {
            return;
        }
        this.updateDevices();
    }

    private void updateDevices() {
        // The engine must be running: both message handlers check it first, and refresh asserts
        // it.
        Preconditions.checkNotEmptyFlag(DlnaEntry.get().isEngineStarted());
        LogEx.info(this.logTag(), "hit");

        List<Client> newDevs = this.scanDevices();

        // Added devices are new minus old, and removed devices are old minus new, both matched by
        // Client.equals. Example: old [A, B] and new [B, C] give added [C] and removed [A].
        List<Client> addedDevs = new ArrayList<Client>(newDevs);
        addedDevs.removeAll(this.devices);
        for (Client dev : addedDevs) {
            LogEx.info(this.logTag(), "added dev: " + dev.toString());
            this.reportNewDev(dev);
        }

        List<Client> removedDevs = new ArrayList<Client>(this.devices);
        removedDevs.removeAll(newDevs);
        for (Client dev : removedDevs) {
            LogEx.info(this.logTag(), "removed dev: " + dev.toString());
        }

        this.devices = newDevs;

        // Each ClientListener gets per-device added and removed callbacks first; then every
        // listener, ClientListener included, gets one onChanged.
        Object[] arr = this.listeners.toArray();
        for (Object obj : arr) {
            if (obj instanceof DlnaPublic.ClientListener) {
                DlnaPublic.ClientListener cl = DlnaPublic.ClientListener.class.cast(obj);
                for (Client dev : addedDevs) {
                    cl.onDevAdded(dev);
                }
                for (Client dev : removedDevs) {
                    cl.onDevRemoved(dev);
                }
            }
            DlnaPublic.Listener l = DlnaPublic.Listener.class.cast(obj);
            l.onChanged();
        }
    }

    private List<Client> scanDevices() {
        List<Client> retList = new ArrayList<Client>();

        List<Client> devs = MultiScreen.getClients();
        // A null result from getClients counts as no devices.
        if (null == devs) {
            devs = new ArrayList<Client>();
        }

        for (Client dev : devs) {
            if (!dev.checkValid()) {
                LogEx.warn(this.logTag(), "invalid dev: " + dev.toString());
                continue;
            }
            // Each valid entry is wrapped in a new Client built from it before it is kept.
            retList.add(new Client(dev));
        }

        return retList;
    }

    private void reportNewDev(Client dev) {
        String devUuid = dev.getDeviceUuid();
        if (this.reportedUuids.contains(devUuid)) {
            return;
        }
        this.reportedUuids.add(devUuid);
        Properties props = new Properties();
        dev.toUtProp(props);

        SupportApi.getSupportBiz().getUtTracker().customEvent("tp_new_dev", props);
    }

    private static class MyHandler extends Handler {

        private DlnaDevs devs;

        public enum MethodType {
            ON_DEV_ADDED, ON_DEV_REMOVED,
        }

        public MyHandler(DlnaDevs devs) {
            Preconditions.checkNotEmptyFlag(null != devs);
            this.devs = devs;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // send stores the enum ordinal in what and the varargs array in obj; these two lines
            // reverse that.
            DlnaDevs.MyHandler.MethodType mt = DlnaDevs.MyHandler.MethodType.values()[msg.what];
            Object[] args = (Object[]) msg.obj;

            // The do/while(false) block works as a breakable block: the first matching type is
            // handled and the rest are skipped.
            do {
                if (DlnaDevs.MyHandler.MethodType.ON_DEV_ADDED == mt) {
                    String devUuid = (String) args[0];
                    this.devs.onDevAddedMsg(devUuid);
                    break;
                }

                if (DlnaDevs.MyHandler.MethodType.ON_DEV_REMOVED == mt) {
                    String devUuid = (String) args[0];
                    this.devs.onDevRemovedMsg(devUuid);
                    break;
                }
            } while (false);
        }

        public void send(MyHandler.MethodType type, Object... args) {
            this.sendMessage(this.obtainMessage(type.ordinal(), args));
        }

        /**
         * Removes pending messages of every type; a message that is already running still
         * finishes.
         */
        public void cancelAll() {
            DlnaDevs.MyHandler.MethodType[] types = DlnaDevs.MyHandler.MethodType.values();
            for (DlnaDevs.MyHandler.MethodType t : types) {
                this.removeMessages(t.ordinal());
            }
        }

    }

}
