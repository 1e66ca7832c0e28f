/*
 * Process-wide facade over network state. init builds the single instance, which maps each
 * ConnectivityType except NONE to its SDK type value and interface-name prefixes, then creates
 * ConnectivityMonitor and IpAddressFinder. Queries for the current type, interface name, IP and
 * MAC address go to those two singletons, and the current-variant methods return "" for NONE
 * without asking them. destroy clears the static field before releasing, tearing the helpers down
 * in reverse creation order. getInstance and the enum's param() work only between init and
 * destroy.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity.ConnectivityMonitor;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity.IpAddressFinder;

import java.util.HashMap;
import java.util.Locale;

public class ConnectivityMgr {


    public enum ConnectivityType {
        NONE,
        ETHERNET,
        WIFI,
        MOBILE,
        PPPOE;


        /**
         * NONE has no entry and is rejected first; the lookup reads the table filled in
         * registerInterfaces, so the manager must be initialised.
         */
        @NonNull
        public InterfaceInfo param() {
            Preconditions.checkNotEmptyFlag(this != NONE);
            InterfaceInfo r = ConnectivityMgr.getInstance().typeInfos.get(this);
            Preconditions.checkTrue("invalid type: " + this, null != r);
            return r;
        }

    }





    /**
     * Pairs an SDK network type value with the interface-name prefixes that identify that type.
     */
    public static class InterfaceInfo {
        public final int sdkValue;
        private final String[] interfaceNames;

        public InterfaceInfo(int sdkVal, String ... names) {
            this.sdkValue = sdkVal;
            this.interfaceNames = names;
        }

        @Override
        public String toString() {
            String names = "";
            for(String s : this.interfaceNames) {
                names += s + " ";
            }
            return "[sdk val: " + sdkValue + ", interface name: " + names + "]";
        }

        /**
         * Matches by prefix after lowercasing in the US locale; the registered prefixes are
         * lower-case, so "WLAN0" matches WIFI's "wlan". Null or empty names never match.
         */
        public boolean matchesInterface(String iName) {
            boolean r = false;
            if(StringUtils2.isNotEmpty(iName)) {
                boolean match = false;
                for(String s : interfaceNames) {
                    if (iName.toLowerCase(Locale.US).startsWith(s)) {
                        match = true;
                        break;
                    }
                }
                r = match;
            }

            return r;
        }

    }



    public interface ConnectivityListener {

        void onConnectivityChanged(ConnectivityType type);

    }


    private String logTag() {return LogEx.identityHex(this);}


    /**
     * A second init without destroy fails the precondition, so init and destroy must be paired.
     */
    public static void init() {
        Preconditions.checkNotEmptyFlag(instance == null);
        instance = new ConnectivityMgr();
    }


    /**
     * Clearing the field before release makes isInitialized false and getInstance fail during
     * teardown; a second destroy does nothing.
     */
    public static void destroy() {
        if(instance != null) {
            ConnectivityMgr m = instance;
            instance = null;
            m.release();
        }
    }


    public static ConnectivityMgr getInstance() {
        Preconditions.checkNotEmptyFlag(instance != null);
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Needs the context from AppContextHolder; the type table is filled before the monitor and
     * finder are created.
     */
    private ConnectivityMgr() {
        LogEx.info(logTag(), "hit");
        connectivityManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        registerInterfaces();
        ConnectivityMonitor.create();
        IpAddressFinder.create();
    }


    /**
     * Destroys the helpers in the reverse of their creation order.
     */
    private void release() {
        LogEx.info(logTag(), "hit");

        IpAddressFinder.destroy();
        ConnectivityMonitor.destroy();
    }


    /**
     * No listener list is kept here; registration is delegated to ConnectivityMonitor.
     */
    public void addListener(ConnectivityListener l) {
        ConnectivityMonitor.getInstance().addListener(l);
    }


    public void removeListener(ConnectivityListener l) {
        ConnectivityMonitor.getInstance().removeListener(l);
    }



    public ConnectivityType getType() {
        ConnectivityType type = ConnectivityMonitor.getInstance().getCurrentType();
        return type;
    }



    /**
     * Connected means any type other than NONE.
     */
    public boolean isConnected() {
        ConnectivityType type = getType();
        return type != ConnectivityType.NONE;
    }



    public String getInterfaceName(ConnectivityType type) {
        String v = IpAddressFinder.getInstance().getInterfaceName(type);
        return v;
    }



    /**
     * For NONE this returns "" without consulting IpAddressFinder.
     */
    public String getCurrentInterfaceName() {
        ConnectivityType type = getType();
        String name = (type != ConnectivityType.NONE) ? getInterfaceName(type) : "";
        return name;
    }


    public String getIpAddress(ConnectivityType type) {
        return IpAddressFinder.getInstance().getIpAddress(type);
    }


    public String getCurrentIpAddress() {
        ConnectivityType type = getType();
        String val = (type != ConnectivityType.NONE) ? getIpAddress(type) : "";
        return val;
    }



    public String getMacAddress(ConnectivityType type) {
        return IpAddressFinder.getInstance().getMacAddress(type);
    }


    public String getCurrentMacAddress() {
        ConnectivityType type = getType();
        String val = (type != ConnectivityType.NONE) ? getMacAddress(type) : "";
        return val;
    }



    /**
     * PPPOE gets -1 as its SDK value on platforms without the reflected field. MOBILE has two
     * prefixes, so a name starting with either one matches it.
     */
    private void registerInterfaces() {
        typeInfos.put(ConnectivityType.ETHERNET, new InterfaceInfo(ConnectivityManager.TYPE_ETHERNET, "eth"));
        typeInfos.put(ConnectivityType.WIFI, new InterfaceInfo(ConnectivityManager.TYPE_WIFI, "wlan"));
        typeInfos.put(ConnectivityType.MOBILE, new InterfaceInfo(ConnectivityManager.TYPE_MOBILE, "rmnet", "ccmni"));
        typeInfos.put(ConnectivityType.PPPOE, new InterfaceInfo(readPppoeSdkValue(), "ppp"));
    }



    // TYPE_PPPOE is not a public SDK constant, so it is read by reflection; -1 when absent
    private int readPppoeSdkValue() {
        int pppoeSdkValue = -1;

        try {
            // Both lookup and access failures are only logged as a warning.
            pppoeSdkValue = ReflectUtils.getIntField(connectivityManager, connectivityManager.getClass(), "TYPE_PPPOE");
        } catch (IllegalAccessException | NoSuchFieldException e) {
            LogEx.warn(logTag(), "get TYPE_PPPOE failed");
        }

        LogEx.info(logTag(), "pppoe sdk value is: " + pppoeSdkValue);
        return pppoeSdkValue;
    }


    private ConnectivityManager connectivityManager;
    /**
     * Filled once in the constructor and read afterwards by ConnectivityType.param.
     */
    private HashMap<ConnectivityType, InterfaceInfo> typeInfos = new HashMap<>();


    private static ConnectivityMgr instance;

}
