/*
 * Remembers devices seen or used on each Wi-Fi network and stores them as a JSON array in
 * SharedPreferences. Each record is matched by the current network's SSID|BSSID key together with
 * its Client. The connectivity listener sets that key, the device-source listener records a
 * sighting for each added device, and the projection listener records a use when progress reports
 * 0. After each update the list is sorted by RecentDev order, trimmed to MAX_RECORDS and saved
 * after a SAVE_DELAY_MS debounce through MyHandler. DlnaDevs.start calls discoverByRecent, which
 * asks MultiScreen to fetch the descriptions of remembered devices on this network that are not
 * listed right now.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WifiUtils;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.utils.prefs.PreferenceStore;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DlnaRecentDevs implements DlnaPublic.DevProvider {

    private static final String PREF_KEY = "dlna_recent_devs";
    /**
     * Cap on stored records across all networks together; when it is exceeded, the lowest-ranked
     * records are dropped.
     */
    private static final int MAX_RECORDS = 64;
    /**
     * Debounce delay for saving, 5000 ms.
     */
    private static final int SAVE_DELAY_MS = 5 * 1000;

    private static DlnaRecentDevs instance;

    /**
     * Sorted best-first after every recordUse; records from all networks share this one list.
     */
    private LinkedList<RecentDev> recentDevs = new LinkedList<RecentDev>();
    private MyHandler handler = new MyHandler(this);
    /**
     * Empty when not on Wi-Fi, null when the SSID or BSSID is unknown, otherwise "ssid|bssid".
     * Every lookup compares it case-insensitively and does nothing when it fails
     * StringUtils2.isNotEmpty.
     */
    private String wifiKey;
    private ConnectivityMgr.ConnectivityListener connListener;
    private DlnaPublic.Listener devListener;
    private DlnaPublic.ProjListener playerListener;

    private String logTag() {
        return LogEx.tag(this);
    }

    static public void init() {
        Preconditions.checkNotEmptyFlag(null == instance);
        instance = new DlnaRecentDevs();
    }

    static public void destroy() {
        if (null != instance) {
            DlnaRecentDevs in = instance;
            instance = null;
            in.release();
        }
    }

    static public DlnaRecentDevs instance() {
        Preconditions.checkNotEmptyFlag(null != instance);
        return instance;
    }

    static public boolean isCreated() {
        return null != instance;
    }

    private DlnaRecentDevs() {
        LogEx.info(this.logTag(), "hit");
        // Stored records are loaded before any listener is registered, so the first recordUse
        // updates a loaded record rather than adding a second one.
        this.loadRecentDevs();
        this.connListener = new ConnectivityMgr.ConnectivityListener() {
            private String makeWifiKey() {
                String wifiKey = null;
                do {
                    String wifiSsid = WifiUtils.getSsid();
                    // The placeholder for an unknown SSID leaves the key null.
                    if (wifiSsid.equalsIgnoreCase("NO_WIFI_SSID")) {
                        break;
                    }
                    String wifiBSSID = WifiUtils.getBssid();
                    if (wifiBSSID.equalsIgnoreCase("NO_WIFI_BSSID")) {
                        break;
                    }
                    // Joining SSID and BSSID gives the same network name on another access point a
                    // separate key.
                    wifiKey = wifiSsid + "|" + wifiBSSID;
                } while (false);
                return wifiKey;
            }

            @Override
            public void onConnectivityChanged(ConnectivityMgr.ConnectivityType netType) {
                // Reset first, so any type other than WIFI leaves the key empty.
                DlnaRecentDevs.this.wifiKey = "";
                do {
                    if (ConnectivityMgr.ConnectivityType.NONE == netType) {
                        break;
                    }
                    if (ConnectivityMgr.ConnectivityType.WIFI != netType) {
                        break;
                    }
                    DlnaRecentDevs.this.wifiKey = this.makeWifiKey();

                    LogEx.info(DlnaRecentDevs.this.logTag(), "wifi key: " + DlnaRecentDevs.this.wifiKey);
                } while (false);
            }

        };
        // Starts with an empty key until the connectivity manager reports a network.
        this.connListener.onConnectivityChanged(ConnectivityMgr.ConnectivityType.NONE);
        ConnectivityMgr.getInstance().addListener(this.connListener);
        this.devListener = new DlnaPublic.ClientListener() {
            @Override
            public void onDevAdded(Client dev) {
                // A device appearing counts as a sighting, which updates lastSeenMillis, not as a
                // use.
                DlnaRecentDevs.this.recordUse(dev, false);
            }

            @Override
            public void onDevRemoved(Client dev) {
            }

            @Override
            public void onChanged() {
            }

            @Override
            public void onDevSearchStart() {
            }

        };
        DlnaApi.getBiz().getDevs().addListener(this.devListener);
        this.playerListener = new DlnaPublic.ProjListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAttrChanged(DlnaPublic.DlnaPlayerAttr attr) {
            }

            @Override
            public void onProgress(int value) {
                // Progress 0 is taken as the start of playback and records a use of the client in
                // the current projection request.
                if (0 == value) {
                    DlnaRecentDevs.this.recordUse(DlnaApi.getBiz().getProj().getRequest().client, true);
                }
            }

            @Override
            public void onExit(DlnaPublic.DlnaProjExitReason reason) {
            }

        };
        DlnaApi.getBiz().getProj().addListener(this.playerListener);
    }

    private void release() {
        LogEx.info(this.logTag(), "hit");
        // The pending delayed save is cancelled and a save runs directly at the end, so the final
        // list is written once.
        this.handler.cancelAll();

        DlnaApi.getBiz().getProj().removeListener(this.playerListener);

        DlnaApi.getBiz().getDevs().removeListener(this.devListener);

        ConnectivityMgr.getInstance().removeListener(this.connListener);
        // Called after unregistering, so wifiKey ends up empty and later lookups find nothing.
        this.connListener.onConnectivityChanged(ConnectivityMgr.ConnectivityType.NONE);

        this.saveRecentDevs();
    }

    @Override
    public void refresh() {
        LogEx.info(this.logTag(), "hit");
        SharedPreferences sp = PreferenceStore.getInstance().getForeverPrefs();
        SharedPreferences.Editor edit = sp.edit();
        // saveRecentDevs skips an empty list, so the stored key is removed here directly;
        // otherwise the old data would come back on the next load.
        edit.remove(PREF_KEY);
        edit.apply();

        // A pending delayed save is dropped along with the in-memory records.
        this.handler.cancelAll();
        this.recentDevs.clear();
    }

    @Override
    public List<Client> filterDevices(@Nullable DlnaPublic.DevFilter filter) {
        List<Client> retList = new LinkedList<Client>();

        do {
            if (!StringUtils2.isNotEmpty(this.wifiKey)) {
                break;
            }

            for (RecentDev recentDev : this.recentDevs) {
                if (!this.wifiKey.equalsIgnoreCase(recentDev.wifiKey)) {
                    continue;
                }
                // A null filter accepts every record on the current network; otherwise the filter
                // sees each client with its stats.
                if (null == filter || filter.accepts(recentDev.client, recentDev.toRecord())) {
                    retList.add(recentDev.client);
                }
            }
        } while (false);

        return Collections.unmodifiableList(retList);
    }

    @Override
    public boolean containsDevice(Client dev) {
        RecentDev recentDev = this.findRecord(dev);
        return null != recentDev;
    }

    @Nullable
    @Override
    public DlnaPublic.ProgressInfo getStats(Client dev) {
        RecentDev recentDev = this.findRecord(dev);
        // Returns stats built from the record, or null when the device has no record on the
        // current network.
        return null != recentDev ? recentDev.toRecord() : null;
    }

    /*package*/ void discoverByRecent() {
        // Must run on the main thread; DlnaDevs.start calls this, so start must be called there
        // too.
        Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
        LogEx.info(this.logTag(), "hit");

        List<Client> devs = new LinkedList<Client>();
        List<String> encodedDevs = new LinkedList<String>();

        do {
            if (!StringUtils2.isNotEmpty(this.wifiKey)) {
                LogEx.warn(this.logTag(), "no wifi key");
                break;
            }

            LogEx.info(this.logTag(), "wifi key: " + this.wifiKey);
            for (RecentDev recentDev : this.recentDevs) {
                if (!this.wifiKey.equalsIgnoreCase(recentDev.wifiKey)) {
                    continue;
                }
                // Devices already in the device source's current list are skipped; only absent
                // ones are re-discovered.
                if (!DlnaApi.getBiz().getDevs().getDevices().contains(recentDev.client)) {
                    devs.add(recentDev.client);
                }
            }

            if (devs.isEmpty()) {
                break;
            }

            // One object is reused: each put replaces desUrl and toString captures it, so each
            // entry is a JSON string holding one device's URL. Example: two devices give a result
            // array of two such strings.
            JSONObject jo = new JSONObject();
            for (Client dev : devs) {
                jo.put("desUrl", dev.getDevDesUrl());
                encodedDevs.add(jo.toString());
            }

            jo = new JSONObject();
            jo.put("result", encodedDevs);
            String encoded = jo.toJSONString();
            LogEx.info(this.logTag(), "encoded: " + encoded);

            // App config switch; when it is off, the request is built and logged but not sent.
            if (AppCfgs.getInstance().getBoolean(AppCfgs.AppCfgKey.DLNA_DISCOVER_BY_RECENT)) {
                MultiScreen.downloadDeviceDesUrls(2, encoded);
            }
        } while (false);
    }

    private void logRecentDevs() {
        LogEx.debug(this.logTag(), "recent dev cnt: " + this.recentDevs.size());
        for (RecentDev recentDev : this.recentDevs) {
            LogEx.debug(this.logTag(), "recent dev: " + JSON.toJSONString(recentDev));
        }
        LogEx.debug(this.logTag(), "recent dev end");
    }

    private void loadRecentDevs() {
        String value = PreferenceStore.getInstance().getForeverPrefs().getString(PREF_KEY, null);
        // A null parse result, for instance when nothing is stored, leaves the list empty.
        List<RecentDev> list = JsonUtils.parseArray(value, RecentDev.class);
        if (null != list) {
            this.recentDevs.addAll(list);
        }
        this.logRecentDevs();
    }

    private void scheduleSave() {
        // Cancelling before reposting makes this a debounce. Example: updates at 0, 2 and 4 s give
        // one save at 9 s.
        this.handler.cancel(MyHandler.MethodType.SAVE);
        this.handler.sendDelayed(MyHandler.MethodType.SAVE, SAVE_DELAY_MS);
    }

    private void saveRecentDevs() {
        do {
            // An empty list is never written, so the stored value stays as it was; refresh removes
            // it instead.
            if (this.recentDevs.isEmpty()) {
                break;
            }

            this.logRecentDevs();

            SharedPreferences.Editor edit = PreferenceStore.getInstance().getForeverEditor();

            String encoded = JSON.toJSONString(this.recentDevs);
            edit.putString(PREF_KEY, encoded);

            edit.apply();
        } while (false);
    }

    private void recordUse(Client dev, boolean startUse) {
        Preconditions.checkNotEmptyFlag(null != dev);
        LogEx.info(this.logTag(), "dev: " + dev.toString() + ", in use: " + startUse);

        do {
            if (!StringUtils2.isNotEmpty(this.wifiKey)) {
                break;
            }

            long curMillis = System.currentTimeMillis();
            // A non-positive clock leaves everything untouched, which keeps the > 0 checks below
            // valid for later updates.
            if (curMillis <= 0) {
                break;
            }

            RecentDev recentDev = this.findRecord(dev);
            if (null == recentDev) {
                // A new record gets first and last seen set to now; a use also sets lastUsedMillis
                // and a count of 1.
                recentDev = new RecentDev();
                recentDev.client = dev;
                recentDev.wifiKey = this.wifiKey;
                recentDev.firstSeenMillis = curMillis;
                recentDev.lastSeenMillis = curMillis;
                if (startUse) {
                    recentDev.lastUsedMillis = curMillis;
                    ++recentDev.useCount;
                }
                this.recentDevs.add(recentDev);
            }
            else {
                // Keeps the newest Client object for this device in the record.
                recentDev.client = dev;
                // findRecord returns only records for the current key with set timestamps, so
                // these checks hold for any record it finds.
                Preconditions.checkNotEmptyFlag(recentDev.wifiKey.equalsIgnoreCase(this.wifiKey));
                Preconditions.checkNotEmptyFlag(recentDev.firstSeenMillis > 0);
                Preconditions.checkNotEmptyFlag(recentDev.lastSeenMillis > 0);
                if (startUse) {
                    recentDev.lastUsedMillis = curMillis;
                    ++recentDev.useCount;
                }
                else {
                    // A sighting updates only lastSeenMillis; a use updates lastUsedMillis and the
                    // count but not lastSeenMillis.
                    recentDev.lastSeenMillis = curMillis;
                }
            }

            // maintain recent list from more recently been used
            Collections.sort(this.recentDevs);
            // Example: at 65 records, one removeLast leaves 64. The lowest-ranked record goes,
            // whatever network it belongs to.
            for (int i = this.recentDevs.size(); i > MAX_RECORDS; --i) {
                this.recentDevs.removeLast();
            }

            // save resident
            this.scheduleSave();
        } while (false);
    }

    @Nullable
    private RecentDev findRecord(Client dev) {
        do {
            if (!StringUtils2.isNotEmpty(this.wifiKey)) {
                break;
            }

            for (RecentDev recentDev : this.recentDevs) {
                // Skips records from other networks; the first record on this network whose client
                // equals dev is returned.
                if (!recentDev.wifiKey.equalsIgnoreCase(this.wifiKey)) {
                    continue;
                }
                if (recentDev.client.equals(dev)) {
                    return recentDev;
                }
            }
        } while (false);

        return null;
    }

    private static class MyHandler extends Handler {

        private DlnaRecentDevs devs;

        public enum MethodType {
            SAVE,
        }

        public MyHandler(DlnaRecentDevs devs) {
            this.devs = devs;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendDelayed stores the enum ordinal in what; this maps it back.
            MethodType mt = MethodType.values()[msg.what];
            LogEx.info(this.devs.logTag(), "method: " + mt);
            do {
                if (MethodType.SAVE == mt) {
                    this.devs.saveRecentDevs();
                    break;
                }
            } while (false);
        }

        /**
         * Removes pending messages of every type; a save that is already running still finishes.
         */
        public void cancelAll() {
            MethodType[] types = MethodType.values();
            for (MethodType t : types) {
                this.removeMessages(t.ordinal());
            }
        }

        public void sendDelayed(MethodType type, int delayMs, Object... args) {
            this.sendMessageDelayed(this.obtainMessage(type.ordinal(), args), delayMs);
        }

        public void cancel(MethodType type) {
            this.removeMessages(type.ordinal());
        }
    }

}
