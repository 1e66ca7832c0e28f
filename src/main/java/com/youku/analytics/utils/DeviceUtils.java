/*
 * Collects device and network identifiers for analytics and writes them into the static fields of
 * DeviceProfile. The identifier getters for mac, guid, gdid, imei and imsi check a static
 * in-memory field first, then HeaderStore, and only then ask the platform. Non-empty results are
 * saved back to HeaderStore so later calls reuse them. A connectivity receiver, registered through
 * the context saved by setContext, refreshes the network type and operator in DeviceProfile
 * whenever mobile or Wi-Fi comes up. Most methods catch both Exception and Error, log them, and
 * return an empty string or zero instead of throwing.
 */
package com.youku.analytics.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.analytics.utils.Logger;
import com.ut.device.UTDevice;
import com.youku.analytics.data.DeviceProfile;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for the device
 */
public class DeviceUtils {
    /**
     * Set only by setContext. getContext and registerConnectionReceiver read it, so setContext has
     * to run before the receiver is registered.
     */
    private static Context appContext = null;
    /**
     * Memory caches for the identifier getters. A null or empty value means not resolved yet, so
     * each getter re-checks with TextUtils.isEmpty and falls through to HeaderStore and then the
     * platform.
     */
    private static String macAddress = null;
    private static String guid = null;
    private static String gdid = null;
    private static String imei = null;
    private static String imsi = null;
    /**
     * Keeps the instance from the last registration so unregisterConnectionReceiver can remove
     * that same object.
     */
    private static ConnectionChangeReceiver connectionReceiver;

    /**
     * Save the context for constant access.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    public static Context getContext() {
        // Returns null with an error log when setContext was never called. Callers that use the
        // result directly, like registerConnectionReceiver, then fail inside their own try block.
        if (appContext != null) {
            return appContext;
        } else {
            Logger2.error("getContext返回结果为空");
            return null;
        }
    }

    /**
     * Check if app has a specified permission
     * 
     * @param permission the permission want to check
     * @return result of whether has the permission
     */
    public static boolean checkPermission(Context cxt, String permission) {
        boolean result = false;
        try {
            // Granted if either the calling process or this app holds the permission. Any throw
            // from the check leaves result false, so a failure reads as not granted.
            int status = cxt.checkCallingOrSelfPermission(permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                Logger2.error("no permission");
            } else {
                result = true;
            }
        } catch (Exception e) {
            Logger2.error("checkPermission exception");
        } catch (Error e) {
            Logger2.error("checkPermission error");
        }
        return result;
    }

    public static boolean hasPermission(Context cxt, String permission) {
        // From API 23 permissions can be revoked at runtime, so ContextCompat.checkSelfPermission
        // is used there. Older releases go through checkPermission, which also absorbs exceptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.support.v4.content.ContextCompat.checkSelfPermission(cxt, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return checkPermission(cxt, permission);
        }
    }

    /**
     * Lookup order is the memory cache, then HeaderStore key mac_address, then
     * NetworkUtil.getWifiAddress. If the platform call throws, macAddress keeps whatever
     * HeaderStore returned, and that value is saved back unchanged.
     */
    public static String getMacAddress(Context cxt) {
        if (!TextUtils.isEmpty(macAddress)) return macAddress;
        macAddress = HeaderStore.getHeader(cxt, "mac_address");
        if (!TextUtils.isEmpty(macAddress)) return macAddress;
        try {
            macAddress = NetworkUtil.getWifiAddress(cxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HeaderStore.saveHeader(cxt, "mac_address", macAddress);
        return macAddress;
    }

    /**
     * Builds name_code and URL-encodes it. For example, SIM name "Foo Net" and code "12345" give
     * "Foo+Net_12345". If the SIM name is empty, the network operator name is used instead. If
     * both names are empty the result is "". An empty code still leaves the trailing underscore,
     * as in "Foo+Net_".
     */
    public static String getOperator(Context cxt) {
        try {
            StringBuilder sb = new StringBuilder();
            // Returns early without READ_PHONE_STATE, so TelephonyManager is never queried when
            // the permission is missing.
            if (!hasPermission(cxt, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager telMgr = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorName = telMgr.getSimOperatorName();
            if (!TextUtils.isEmpty(operatorName)) {
                sb.append(operatorName);
            } else {
                operatorName = telMgr.getNetworkOperatorName();
                if (TextUtils.isEmpty(operatorName)) {
                    return "";
                } else {
                    sb.append(operatorName);
                }
            }
            sb.append("_");
            String operatorCode = telMgr.getSimOperator();
            if (!TextUtils.isEmpty(operatorCode)) {
                sb.append(operatorCode);
            }
            if (sb.length() > 1) {
                return urlEncode(sb.toString());
            }
        } catch (Exception e) {
            Logger2.error("getOperator exception");
        } catch (Error e) {
            Logger2.error("getOperator error");
        }
        return "";
    }

    /**
     * Returns "" when there is no active network, "WIFI" for Wi-Fi, and "OTHER" for any other
     * transport such as ethernet. For mobile it returns the TelephonyManager network type constant
     * as a decimal string, so type 13 becomes "13". A mobile connection without READ_PHONE_STATE
     * returns "" rather than "OTHER".
     */
    public static String getNetworkType2(Context cxt) {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return "";
            }
            String netType = "OTHER";
            int netTyep = activeNetInfo.getType();
            if (netTyep == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (netTyep == ConnectivityManager.TYPE_MOBILE) {
                if (!hasPermission(cxt, Manifest.permission.READ_PHONE_STATE)) {
                    return "";
                }
                TelephonyManager telMgr = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
                int subType = telMgr.getNetworkType();
                netType = String.valueOf(subType);
            }
            return netType;
        } catch (Exception e) {
            Logger2.error("getNetworkType exception");
        } catch (Error e) {
            Logger2.error("getNetworkType error");
        }
        return "";
    }

    /**
     * Null or empty input gives "" without encoding. Encoding is form-style UTF-8, so "Foo Bar_1"
     * becomes "Foo+Bar_1". If encoding throws, "" is returned.
     */
    public static String urlEncode(String url) {
        String urlVal = "";
        if (url == null || url.length() == 0) {
            return "";
        }
        try {
            urlVal = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            Logger2.error("URLEncoder exception");
        } catch (Error e) {
            Logger2.error("URLEncoder error");
        }
        return urlVal;
    }

    /**
     * Has no memory cache, so every call reads HeaderStore first. Only a non-empty Settings.Secure
     * value is saved back, so an empty result is retried on the next call.
     */
    public static String getAndroidId(Context cxt) {
        try {
            String androidId = HeaderStore.getHeader(cxt, "android_id");
            if (androidId != null && androidId.length() > 0) {
                return androidId;
            }
            androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0) {
                HeaderStore.saveHeader(cxt, "android_id", androidId);
                return androidId;
            }
        } catch (Exception e) {
            Logger2.error("getAndroidId exception");
        } catch (Error e) {
            Logger2.error("getAndroidId error");
        }
        return "";
    }

    /**
     * Pixel size from the current display metrics, which follow the current orientation. Returns 0
     * if the resources can't be read.
     */
    public static int getScreenHeight(Context context) {
        int height = 0;
        try {
            height = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            Logger2.error("getScreenHeight exception");
        } catch (Error e) {
            Logger2.error("getScreenHeight error");
        }
        return height;
    }

    /**
     * Same as getScreenHeight but for width; 0 on failure.
     */
    public static int getScreenWidth(Context context) {
        int width = 0;
        try {
            width = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            Logger2.error("getScreenWidth exception");
        } catch (Error e) {
            Logger2.error("getScreenWidth error");
        }
        return width;
    }

    /**
     * Hashes the bytes in the platform default charset and formats each byte as two lowercase hex
     * digits, giving 32 characters. The mask turns a negative byte into 0..255 before conversion.
     * A byte of 0x0a gives "a", which the loop pads to "0a". A null input throws inside the try,
     * so the result is "".
     */
    public static String md5(String content) {
        try {
            MessageDigest cript = MessageDigest.getInstance("MD5");
            cript.update(content.getBytes());
            byte[] digest = cript.digest();
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String temp = Integer.toHexString(digest[i] & 0xff);
                while (temp.length() < 2) {
                    temp = '0' + temp;
                }
                ret.append(temp);
            }
            return ret.toString();
        } catch (Exception e) {
            Logger2.error("md5 exception");
        } catch (Error e) {
            Logger2.error("md5 error");
        }
        return "";
    }

    /**
     * The memory cache comes first, then HeaderStore key guid. Only when both are empty is a value
     * derived. Because && binds tighter than ||, the hash is used when the mac is non-empty and
     * not 02:00:00:00:00:00, or when imei is non-empty. For mac "aa:bb" and empty imei this hashes
     * "aa:bb&&&". Otherwise a random UUID is hashed, so the value stays stable only through
     * HeaderStore.
     */
    public static String getGuid(Context context) {
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        guid = HeaderStore.getHeader(context, "guid");
        if (TextUtils.isEmpty(guid)) {
            String macAddress = getMacAddress(context);
            String imei = getImei(context);
            if (!TextUtils.isEmpty(macAddress) && !"02:00:00:00:00:00".equalsIgnoreCase(macAddress)
                    || !TextUtils.isEmpty(imei)) {
                guid = DeviceUtils.md5(macAddress + "&" + imei + "&&");
            } else {
                guid = DeviceUtils.md5(UUID.randomUUID().toString());
            }
            // md5 yields "" on failure. In that case nothing is saved and the cache stays empty,
            // so the next call retries the derivation.
            if (TextUtils.isEmpty(guid)) return "";

            HeaderStore.saveHeader(context, "guid", guid);

        }
        return guid;
    }

    /**
     * Hashes mac and imei joined by "&", so "aa:bb" and "123" hash "aa:bb&123". Unlike getGuid
     * there is no random fallback, so the value depends only on what the mac and imei getters
     * return.
     */
    public static String getGdid(Context context) {
        if (!TextUtils.isEmpty(gdid)) {
            return gdid;
        }
        gdid = HeaderStore.getHeader(context, "gdid");
        if (TextUtils.isEmpty(gdid)) {
            gdid = DeviceUtils.md5(getMacAddress(context) + "&" + getImei(context));
            if (TextUtils.isEmpty(gdid)) return "";

            HeaderStore.saveHeader(context, "gdid", gdid);
        }
        return gdid;
    }

    /**
     * Delegates to UTDevice on every call; nothing is cached here.
     */
    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    /**
     * Same three-step lookup as getMacAddress, but the platform query needs READ_PHONE_STATE and
     * uses the application context's TelephonyManager. Only a non-empty id is saved to
     * HeaderStore.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = HeaderStore.getHeader(context, "imei");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            imei = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                HeaderStore.saveHeader(context, "imei", imei);
                return imei;
            }
        } catch (Exception e) {
            Logger2.error("getIMEI exception");
        } catch (Error e) {
            Logger2.error("getIMEI error");
        }
        return "";
    }

    /**
     * Mirrors getImei with the subscriber id, except that the platform value is returned even when
     * it is empty. Only a non-empty value is saved, so an empty one is queried again next time.
     */
    public static String getImsi(Context context) {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        imsi = HeaderStore.getHeader(context, "imsi");
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        try {
            if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            imsi = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                HeaderStore.saveHeader(context, "imsi", imsi);
            }
            return imsi;
        } catch (Exception e) {
            Logger2.error("getIMSI exception");
            e.printStackTrace();
        } catch (Error e) {
            Logger2.error("getIMSI error" + '\n' + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Logs the DeviceProfile fields, so the output reflects only what collectDeviceInfo or the
     * connectivity receiver last stored. Keys reserved for iOS identifiers are logged with no
     * value.
     */
    public static void printDeviceInfo(Context context) {
        Logger2.debug("g1:" + DeviceProfile.guid);
        Logger2.debug("g2:" + DeviceProfile.gdid);
        Logger2.debug("a2:" + DeviceProfile.appVersion);
        Logger2.debug("b1:" + DeviceProfile.brand);
        Logger2.debug("b2:" + DeviceProfile.model);
        Logger2.debug("o:" + DeviceProfile.operator);
        Logger2.debug("o1:" + "Android");
        Logger2.debug("o2:" + DeviceProfile.osVersion);
        Logger2.debug("w:" + DeviceProfile.screenWidth);
        Logger2.debug("h:" + DeviceProfile.screenHeight);
        Logger2.debug("i1:" + DeviceProfile.imei);
        Logger2.debug("i3(ios设备idfa，赋为空):");
        Logger2.debug("d1(ios设备deviceId，赋为空):");
        Logger2.debug("d2(ios设备ndeviceid，赋为空):");
        Logger2.debug("v(ios设备vdid，赋为空):");
        Logger2.debug("m:" + DeviceProfile.macAddress);
    }

    /**
     * Fills every DeviceProfile field in one pass. getGuid and getGdid call getMacAddress and
     * getImei themselves, so running those two getters first only warms the caches. Brand and
     * model are URL-encoded, while the OS release is stored raw.
     */
    public static void collectDeviceInfo(Context context) {
        // 设备品牌
        DeviceProfile.brand = DeviceUtils.urlEncode(Build.BRAND);
        // 设备型号
        DeviceProfile.model = DeviceUtils.urlEncode(Build.MODEL);
        // app版本名称
        DeviceProfile.appVersion = getAppVersionName();
        // 操作系统版本
        DeviceProfile.osVersion = Build.VERSION.RELEASE;
        // 屏幕高度像素
        DeviceProfile.screenHeight = DeviceUtils.getScreenHeight(context);
        // 屏幕宽度像素
        DeviceProfile.screenWidth = DeviceUtils.getScreenWidth(context);
        // 设备imei
        DeviceProfile.imei = DeviceUtils.getImei(context);
        // 设备mac地址
        DeviceProfile.macAddress = DeviceUtils.getMacAddress(context);
        // 用于客户端统计的guid
        DeviceProfile.guid = DeviceUtils.getGuid(context);
        // 总gdid32
        DeviceProfile.gdid = DeviceUtils.getGdid(context);
        // 当前网络类型
        DeviceProfile.network = DeviceUtils.getNetworkType2(context);
        // 当前运营商
        DeviceProfile.operator = DeviceUtils.getOperator(context);
        // android id地址
        DeviceProfile.androidId = DeviceUtils.getAndroidId(context);

        // Stored without caching, fetched fresh from UTDevice each time this runs.
        DeviceProfile.utdid = DeviceUtils.getUtdid(context);
    }

    /**
     * Helper function to parse an Json String to a HashMap<String, String>
     * 
     * @return map
     */
    public static Map<String, String> parseJsonToMap(String jsonString) {
        // Null input gives an empty map. Invalid JSON throws from the constructor and also gives
        // an empty map. An exception partway through keeps the pairs already copied. Non-string
        // values come back as text, so {"a":1} maps "a" to "1".
        Map<String, String> map = new HashMap<String, String>();
        if (jsonString == null) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = jsonObject.getString(key).toString();
                map.put(key, value);
            }
        } catch (JSONException e) {
        }
        return map;
    }

    /**
     * Helper function to change a map to a json String.
     */
    public static String mapToJson(Map<String, String> map) {
        // Builds the JSON text from the map's entries and logs it under a fixed tag before
        // returning it.
        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        Logger2.debugWithTag("Example_Analytics_UT", jsonString);
        return jsonString;
    }

    /**
     * Each call creates a new receiver and replaces the field. The registered flag is set only
     * after registerReceiver returns. If getContext is null the call throws, the error is logged,
     * and the flag stays false, so unregistering later skips it.
     */
    public static void registerConnectionReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            connectionReceiver = new ConnectionChangeReceiver();
            getContext().registerReceiver(connectionReceiver, intentFilter);
            connectionReceiver.setRegistered(true);
            Logger2.info("当前网络连接广播接收器注册成功.");
        } catch (Exception e) {
            Logger2.error("registerConnectionChangeReceiver exception");
        } catch (Error e) {
            Logger2.error("registerConnectionChangeReceiver error");
        }
    }

    public static void unregisterConnectionReceiver() {
        try {
            // Unregisters only a receiver flagged as registered while a context exists. A second
            // call just logs, and the flag is cleared after a successful unregister.
            if (connectionReceiver != null && connectionReceiver.isRegistered() && getContext() != null) {
                getContext().unregisterReceiver(connectionReceiver);
                connectionReceiver.setRegistered(false);
                Logger2.info("当前网络连接广播接收器注销成功.");
            } else {
                Logger2.debug("当前网络连接广播接收器已经被注销过，不必再次注销.");
            }
        } catch (Exception e) {
            // ignored
        } catch (Error e) {
            // ignored
        }
    }

    /** 广播接收器，用于监听网络连接变化 */
    private static class ConnectionChangeReceiver extends BroadcastReceiver
    {
        /**
         * Tracks registration in this object, because the platform offers no call to ask whether a
         * receiver is registered.
         */
        private boolean registered = false;

        private boolean isRegistered() {
            return registered;
        }

        private void setRegistered(boolean isRegistered) {
            this.registered = isRegistered;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Uses checkPermission rather than hasPermission. Without ACCESS_NETWORK_STATE the
                // broadcast is ignored and DeviceProfile is untouched.
                if (!DeviceUtils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    Logger2.error("connectivityManager对象为空");
                    return;
                }
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobNetInfo != null) {
                    Logger2.debug("运营商网络mobNetInfo.isConnected():" + mobNetInfo.isConnected());
                }
                if (wifiNetInfo != null) {
                    Logger2.debug("wifi网络wifiNetInfo.isConnected():" + wifiNetInfo.isConnected());
                }
                // Network type and operator are refreshed only when mobile or Wi-Fi reports
                // connected. When both report disconnected, the code only logs, so DeviceProfile
                // keeps its last values. If one info object is null and the other is disconnected,
                // neither branch runs.
                if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    Logger2.debug("网络可用时，获取地理位置信息");
                    // 获取设备的网络类型
                    DeviceProfile.network = DeviceUtils.getNetworkType2(context);
                    // 获取设备的运营商
                    DeviceProfile.operator = DeviceUtils.getOperator(context);
                    Logger2.debug("Device's network:" + DeviceProfile.network);
                    Logger2.debug("Device's operator:" + DeviceProfile.operator);
                } else if (mobNetInfo != null && !mobNetInfo.isConnected()
                        && wifiNetInfo != null && !wifiNetInfo.isConnected()) {
                    Logger2.debug("网络无连接");
                }
            } catch (Exception e) {
                Logger2.error("ConnectionChangeReceiver.onReceive exception");
            } catch (Error e) {
                Logger2.error("ConnectionChangeReceiver.onReceive error");
            }
        }

    }

    /**
     * Prefers the current version name from BaselineInfoManager. Falls back to
     * RuntimeVariables.sInstalledVersionName only when that name is empty.
     */
    public static String getAppVersionName() {
        String v = BaselineInfoManager.instance().currentVersionName();
        if (TextUtils.isEmpty(v)) {
            v = RuntimeVariables.sInstalledVersionName;
        }
        return v;
    }

    /**
     * Reads the flags from RuntimeVariables.androidApplication, not the context saved by
     * setContext. Returns true when FLAG_DEBUGGABLE is set.
     */
    public static boolean isDebuggable() {
        return 0 != (RuntimeVariables.androidApplication.getApplicationInfo().flags
                     & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static String getThirdSegment(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }

        String[] splited = version.split("\\.");
        String result = "";
        try {
            result = splited[2];
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return result;
    }

    public static String getThirdAndFourthSegments(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }

        String[] splited = version.split("\\.");
        String result = "";
        try {
            result = splited[2] + "." + splited[3];
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
        return result;
    }
}
