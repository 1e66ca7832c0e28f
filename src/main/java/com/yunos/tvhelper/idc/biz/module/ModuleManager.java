/*
 * Keeps the registry of modules announced by the remote side and hands out ModuleConn sessions to
 * local listeners. Incoming packets reach the private CommListener. Info packets add or remove
 * entries in modules, and finish and data packets are routed to the open connection whose numeric
 * id matches. A connection opens only once a module is both in modules and has a listener in
 * moduleListeners, whichever happens second; a category listener is registered as the module
 * listener for each matching module that has none. create, get and destroy manage the single
 * instance, and release expects all listeners and connections to be gone.
 */
package com.yunos.tvhelper.idc.biz.module;

import com.renretra.tv.lib.ali_tvidclib.packet.FinishModulePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.ModuleDataPacket;
import com.renretra.tv.lib.ali_tvidclib.packet.ModuleInfoPacket;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.idc.api.IdcPublic.CommListener;
import com.yunos.tvhelper.idc.api.IdcPublic.DeviceKey;
import com.yunos.tvhelper.idc.api.IdcPublic.DeviceListener;
import com.yunos.tvhelper.idc.api.IdcPublic.DeviceSession;
import com.yunos.tvhelper.idc.api.IdcPublic.IdcCommErr;
import com.yunos.tvhelper.idc.api.IdcPublic.IdcDevUpdatedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleManager
        implements IdcPublic.DeviceStore {

    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * Single instance: create requires it to be null, get requires it to be set.
     */
    private static ModuleManager instance;

    public static void create() {
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new ModuleManager();
    }

    /**
     * The field is cleared before release, so isCreated reports false during teardown and a second
     * destroy does nothing.
     */
    public static void destroy() {
        if (instance != null) {
            final ModuleManager mgr = instance;
            instance = null;
            mgr.release();
        }
    }

    public static ModuleManager get() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    private ModuleManager() {
        LogEx.i(logTag(), "hit");
        // The listener ties the manager to the comm object until release removes it.
        IdcBizLoader.getInstance().getComm().addStateListener(packetListener);
    }

    private void release() {
        LogEx.i(logTag(), "hit");
        IdcBizLoader.getInstance().getComm().removeStateListener(packetListener);

        if (!moduleListeners.isEmpty()) {
            for (Map.Entry<DeviceKey, DeviceListener> entry : moduleListeners.entrySet()) {
                LogEx.e(logTag(), "remain module listener: " + entry.getKey());
            }

            moduleListeners.clear();
            Preconditions.checkTrue("should unregister all module listeners", false);
        }

        if (!categoryListeners.isEmpty()) {
            for (Map.Entry<String, DeviceListener> entry : categoryListeners.entrySet()) {
                LogEx.e(logTag(), "remain category: " + entry.getKey());
            }

            categoryListeners.clear();
            Preconditions.checkTrue("should remove all category listeners", false);
        }

        // Entries with no conn are expected at teardown. Only entries still holding a connection
        // are logged and make the final check fail.
        if (!modules.isEmpty()) {
            boolean hasOpenedModules = true;
            for (Map.Entry<DeviceKey, ModuleEntry> entry : modules.entrySet()) {
                if (entry.getValue().conn != null) {
                    LogEx.e(logTag(), "remain modules: " + entry.getKey());
                    hasOpenedModules = false;
                }
            }

            modules.clear();
            Preconditions.checkTrue("should close all modules", hasOpenedModules);
        }
    }

    /**
     * At most one listener per DeviceKey, since addDevice rejects a second one.
     */
    private HashMap<DeviceKey, DeviceListener> moduleListeners =
            new HashMap<DeviceKey, DeviceListener>();

    /**
     * One listener per category tag; notifyCategory registers it as the module listener for
     * matching modules.
     */
    private HashMap<String, DeviceListener> categoryListeners =
            new HashMap<String, DeviceListener>();

    @Override
    public boolean hasDevice(DeviceKey id) {
        Preconditions.checkNotEmptyFlag(id != null);
        return modules.containsKey(id);
    }

    @Override
    public boolean hasHost(String host) {
        return hasDevice(new DeviceKey(host));
    }

    /**
     * If the module is already online, its connection opens and onAdded fires right away;
     * otherwise that happens later in putModule.
     */
    @Override
    public void addDevice(DeviceKey id, DeviceListener listener) {
        Preconditions.checkNotEmptyFlag(id != null);
        Preconditions.checkNotEmptyFlag(listener != null);
        LogEx.i(logTag(), "register for: " + id);

        Preconditions.checkTrue("duplicated open module",
                !moduleListeners.containsKey(id));

        moduleListeners.put(id, listener);

        if (hasDevice(id)) {
            LogEx.i(logTag(), id + " is already online");
            notifyOnline(id);
        } else {
            LogEx.i(logTag(), id + " is not online now");
        }
    }

    @Override
    public void addHost(String host, DeviceListener listener) {
        addDevice(new DeviceKey(host), listener);
    }

    /**
     * If the module is online, onRemoved is called and its connection is closed. needRemoveModule
     * from the comm object decides whether the entry is also dropped or kept with no connection,
     * so that a later addDevice can reopen it.
     */
    @Override
    public void removeDevice(DeviceKey id) {
        Preconditions.checkNotEmptyFlag(id != null);
        if (moduleListeners.containsKey(id)) {
            if (hasDevice(id)) {
                LogEx.i(logTag(), id + " is online, notify offline");
                removeModule(id, IdcBizLoader.getInstance().getComm().needRemoveModule());

            } else {
                LogEx.i(logTag(), id + " is already offline");
            }

            moduleListeners.remove(id);

        } else {
            LogEx.i(logTag(), "didn't contain module: " + id);
        }
    }

    @Override
    public void removeHost(String host) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(host));
        removeDevice(new DeviceKey(host));
    }

    /**
     * Registers listener for the category and at once attaches it to every online module whose tag
     * matches.
     */
    @Override
    public void removeHostListener(String category,
            DeviceListener listener) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(category));
        Preconditions.checkNotEmptyFlag(listener != null);
        LogEx.i(logTag(), "category: " + category);

        Preconditions.checkTrue("duplicated open category",
                !categoryListeners.containsKey(category));

        categoryListeners.put(category, listener);

        notifyCategory(category);
    }

    /**
     * Removes the category listener, then every module registration whose tag matches, including
     * ones made directly with addDevice. Keys are copied to an array because removeDevice changes
     * moduleListeners during the loop.
     */
    @Override
    public void clearHost(String category) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(category));
        LogEx.i(logTag(), "category: " + category);

        if (categoryListeners.containsKey(category)) {
            categoryListeners.remove(category);

            Object[] objs = moduleListeners.keySet().toArray();
            for (Object module : objs) {
                if (((DeviceKey)module).getTag().equals(category)) {
                    removeDevice((DeviceKey)module);
                }
            }
        }
    }

    /**
     * Lists registry entries with the given tag whether or not a connection is open; the result
     * cannot be modified.
     */
    @Override
    public List<DeviceKey> listDevices(String category) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(category));
        ArrayList<DeviceKey> result = new ArrayList<DeviceKey>();

        Object[] objs = modules.keySet().toArray();
        for (Object module : objs) {
            if (((DeviceKey)module).getTag().equals(category)) {
                Preconditions.checkNotEmptyFlag(hasDevice((DeviceKey)module));
                result.add((DeviceKey)module);
            }
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * Valid only while the module is online and a listener has opened its connection.
     */
    @Override
    public DeviceSession getSession(DeviceKey id) {
        Preconditions.checkNotEmptyFlag(id != null);
        ModuleEntry entry = modules.get(id);
        Preconditions.checkNotEmptyFlag(entry != null);

        Preconditions.checkTrue(
                "please acquire module between module online and module offline",
                entry.conn != null);

        return entry.conn;
    }

    /**
     * Pairs the announced module info with its connection. The connection is null until a listener
     * is registered, and again after removeModule.
     */
    private class ModuleEntry {
        public ModuleConn conn;
        public ModuleProps.ModuleInfo props;

        public ModuleEntry(ModuleProps.ModuleInfo prop) {
            Preconditions.checkNotEmptyFlag(prop != null);
            this.props = prop;
        }
    }

    private HashMap<DeviceKey, ModuleEntry> modules =
            new HashMap<DeviceKey, ModuleEntry>();

    /**
     * Called for an online info packet, and the key must not be present yet. A direct listener
     * gets its connection first; then, for a non-empty tag, the category listener registers only
     * if no direct listener exists.
     */
    private void putModule(DeviceKey id, ModuleProps.ModuleInfo prop) {
        Preconditions.checkNotEmptyFlag(id != null);
        Preconditions.checkNotEmptyFlag(prop != null);
        LogEx.i(logTag(), "module: " + id + ", prop: " + prop);

        Preconditions.checkNotEmptyFlag(!hasDevice(id));

        modules.put(id, new ModuleEntry(prop));

        notifyOnline(id);

        if (StringUtils2.isNotEmpty(id.getTag())) {
            notifyCategory(id.getTag());
        }
    }

    /**
     * With no listener this returns before opening a connection, leaving conn null until
     * addDevice. The connection is created before onAdded, so the listener can call getSession
     * from inside its callback.
     */
    private void notifyOnline(DeviceKey id) {
        Preconditions.checkNotEmptyFlag(id != null);
        LogEx.i(logTag(), "online module: " + id);
        Preconditions.checkNotEmptyFlag(hasDevice(id));

        DeviceListener listener = moduleListeners.get(id);
        if (listener == null) {
            LogEx.d(logTag(), "no availability listener");
            return;
        }

        ModuleEntry entry = modules.get(id);
        Preconditions.checkNotEmptyFlag(entry != null);
        Preconditions.checkNotEmptyFlag(entry.conn == null);
        entry.conn = new ModuleConn(id, entry.props);

        listener.onAdded(id);
    }

    /**
     * Calls addDevice for each matching module without a direct listener, which opens its
     * connection through notifyOnline; existing listeners are kept. Keys are copied first because
     * listener callbacks run inside the loop.
     */
    private void notifyCategory(String category) {
        LogEx.i(logTag(), "category: " + category);

        DeviceListener listener = categoryListeners.get(category);
        if (listener == null) {
            return;
        }

        Object[] objs = modules.keySet().toArray();
        for (Object module : objs) {
            if (((DeviceKey)module).getTag().equals(category)) {
                Preconditions.checkNotEmptyFlag(hasDevice((DeviceKey)module));

                if (!moduleListeners.containsKey((DeviceKey)module)) {
                    addDevice((DeviceKey)module, listener);
                }
            }
        }
    }

    /**
     * hasRemoved true drops the entry from modules, while false keeps it with a null conn.
     * onRemoved runs before close, so the listener still sees an open session.
     */
    private void removeModule(DeviceKey id, boolean hasRemoved) {
        Preconditions.checkNotEmptyFlag(id != null);
        LogEx.i(logTag(), "module: " + id + ", need remove: " + hasRemoved);
        Preconditions.checkNotEmptyFlag(hasDevice(id));

        ModuleEntry entry = modules.get(id);
        Preconditions.checkNotEmptyFlag(entry != null);

        if (entry.conn != null) {
            notifyOffline(id);

            entry.conn.close();
            entry.conn = null;

        } else {
            LogEx.i(logTag(), "module is already null");
        }

        if (hasRemoved) {
            LogEx.i(logTag(), "remove from available modules");
            modules.remove(id);
        }
    }

    private void notifyOffline(DeviceKey id) {
        Preconditions.checkNotEmptyFlag(id != null);
        LogEx.i(logTag(), "offline module: " + id);

        DeviceListener listener = moduleListeners.get(id);
        if (listener != null) {
            listener.onRemoved(id);

        } else {
            LogEx.i(logTag(), "no availability listener");
        }
    }

    /**
     * Linear search over open connections by the numeric id carried in packets. Entries without a
     * connection are skipped, and null means no open connection uses that id.
     */
    private ModuleConn findConnection(int moduleId) {
        ModuleConn target;

        for (Map.Entry<DeviceKey, ModuleEntry> item : modules.entrySet()) {
            ModuleEntry entry = item.getValue();
            Preconditions.checkNotEmptyFlag(entry != null);

            if (entry.conn == null) {
                continue;
            }

            if (entry.conn.getConnId() == moduleId) {
                target = entry.conn;
                return target;
            }
        }

        target = null;
        return target;
    }

    /**
     * Only onPacket does any work; the other callbacks are empty.
     */
    private CommListener packetListener = new CommListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onError(IdcCommErr err) {

        }

        @Override
        public void onPacket(IdcBasePacket packet) {
            // The packet ID selects both the handler and the cast; any other ID is ignored.
            final int cmdId = packet.getPacketID();

            if (20000 == cmdId) {
                handleModuleInfo((ModuleInfoPacket) packet);

            } else if (20300 == cmdId) {
                handleFinishModule((FinishModulePacket) packet);

            } else if (20100 == cmdId) {
                handleModuleData((ModuleDataPacket) packet);
            }
        }

        @Override
        public void onDevUpdated(IdcDevUpdatedItem result) {

        }

        @Override
        public void onDevFound(String dev, IdcPublic.IdcDevType dt) {

        }

        // An online announcement for a known key, or an offline one for an unknown key, is
        // ignored, so repeated announcements are harmless. Going offline removes the whole entry,
        // not just the connection.
        private void handleModuleInfo(ModuleInfoPacket packet) {
            Preconditions.checkNotEmptyFlag(packet != null);
            LogEx.i(logTag(), "hit");
            DeviceKey id = parseModuleKey(packet.moduleName);
            boolean existed = hasDevice(id);

            if (packet.online) {
                if (existed) {
                    LogEx.d(logTag(), "module " + id + " is already online, discard new online");

                } else {
                    ModuleProps.ModuleInfo prop = new ModuleProps.ModuleInfo();
                    prop.version = packet.moduleVer;
                    prop.id = packet.moduleId;
                    prop.prop = packet.extProp;
                    putModule(id, prop);
                }

            } else {
                if (existed) {
                    removeModule(id, true);

                } else {
                    LogEx.d(logTag(), "module " + id + " is already offline, discard new offline");
                }
            }
        }

        // A finish from the remote side closes the local connection, which sends a finish packet
        // back, and removes the module entry.
        private void handleFinishModule(FinishModulePacket packet) {
            Preconditions.checkNotEmptyFlag(packet != null);

            ModuleConn conn = findConnection(packet.moduleId);

            if (conn != null) {
                LogEx.i(logTag(), "fin to module: " + conn);
                removeModule(conn.getDevice(), true);

            } else {
                LogEx.d(logTag(), "didn't find target module: " + packet.moduleId);
            }
        }

        // Data for an id with no open connection is logged and dropped.
        private void handleModuleData(ModuleDataPacket packet) {
            Preconditions.checkNotEmptyFlag(packet != null);

            ModuleConn conn = findConnection(packet.moduleId);

            if (conn != null) {
                conn.handlePacket(packet);

            } else {
                LogEx.d(logTag(), "didn't find target module: " + packet.moduleId);
            }
        }
    };

    // The module name is either a JSON object with "name" and "category", or a plain name.
    private static DeviceKey parseModuleKey(String name) {
        Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(name));

        DeviceKey id;

        // Example: {"name":"a","category":"b"} gives name a with tag b. A string that is not JSON,
        // or JSON lacking either field, falls back to a key built from the whole string.
        try {
            JSONObject json = new JSONObject(name);

            id = new DeviceKey(
                    json.getString("name"),
                    json.getString("category"));

        } catch (JSONException e) {
            id = new DeviceKey(name);
        }

        return id;
    }
}
