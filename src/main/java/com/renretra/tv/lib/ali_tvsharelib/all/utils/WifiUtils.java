package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

/**
 * The Wi-Fi network the device is on. Without one the getters return the markers NO_WIFI_SSID and
 * NO_WIFI_BSSID.
 */
public class WifiUtils {
    public static final String NO_WIFI_SSID = "NO_WIFI_SSID";
    public static final String NO_WIFI_BSSID = "NO_WIFI_BSSID";

    public static String getSsid() {
        WifiInfo info = connectionInfo();
        String ssid = null != info ? info.getSSID() : null;
        if (null == ssid || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return NO_WIFI_SSID;
        }
        // the SSID of a network with a UTF-8 name comes in double quotes
        return (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static String getBssid() {
        WifiInfo info = connectionInfo();
        String bssid = null != info ? info.getBSSID() : null;
        return (null == bssid || bssid.isEmpty() || "02:00:00:00:00:00".equals(bssid)) ? NO_WIFI_BSSID : bssid;
    }

    /** The name of the Wi-Fi network to show, "" without one. */
    public static String getWifiName() {
        String ssid = getSsid();
        return NO_WIFI_SSID.equals(ssid) ? "" : ssid;
    }

    public static void openWifiSettings(Activity caller) {
        caller.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private static WifiInfo connectionInfo() {
        WifiManager wm = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return null != wm ? wm.getConnectionInfo() : null;
    }
}
