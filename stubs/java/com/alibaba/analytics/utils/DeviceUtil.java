// Stand-in for the UT analytics SDK's device info (com.alibaba.analytics.utils.DeviceUtil): the
// map is read from the platform each call; "_mac" is the Wi-Fi MAC address (may be null).
package com.alibaba.analytics.utils;

import android.content.Context;

import com.alibaba.analytics.core.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtil {
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("_mac", NetworkUtil.getWifiAddress(context));
        return info;
    }
}
