/*
 * Defines the contract for one holder of analytics context: app key, device model, network type,
 * OS version, session and user ids, plus tracking strings, a header map and a control-argument
 * map.
 */
package com.youku.analytics;

import java.util.HashMap;
import java.util.Map;

public interface AnalyticsInfo {
    String getAppKey();

    String getDeviceModel();

    String getNetworkType();

    String getOsVersion();

    String getSessionId();

    String getUserId();

    void setAppKey(String str);

    void setDeviceModel(String str);

    void setHeaders(HashMap<String, String> hashMap);

    void setNetworkType(String str);

    void setOsVersion(String str);

    void setSessionId(String str);

    void setUserId(String str);

    /**
     * setSpm through setUtparam, setHeaders and setControlArgs have no matching getter in this
     * interface.
     */
    void setSpm(String str);

    void setTrackInfo(String str);

    void setScgId(String str);

    void setScm(String str);

    void setUtparam(String str);

    String getVvlink();

    void setVvlink(String str);

    void setControlArgs(Map<String, String> map);
}
