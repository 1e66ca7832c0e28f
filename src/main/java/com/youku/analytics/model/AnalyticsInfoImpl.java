/*
 * Implements the analytics context holder as public mutable fields behind plain getters and
 * setters, so reading or writing a value through a field or through its method has the same
 * effect. Strings start empty and maps start as fresh empty HashMaps, so a getter returns an empty
 * string rather than null until a setter stores something else.
 */
package com.youku.analytics.model;

import com.youku.analytics.AnalyticsInfo;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsInfoImpl implements AnalyticsInfo {
    /**
     * Setters do no checks, so storing null here replaces the empty default and the getter then
     * returns null.
     */
    public String sessionId = "";
    public String sessionIdExtra = "";
    public String appKey = "";
    public String appKeyExtra = "";
    public String userId = "";
    public String deviceModel = "";
    public String deviceModelExtra = "";
    public String networkType = "";
    public String networkTypeExtra = "";
    public String osVersion = "";
    public String osVersionExtra = "";
    /**
     * setHeaders replaces this map with the caller's own instance rather than copying entries, so
     * later changes made through either reference are seen by both.
     */
    public HashMap<String, String> headers = new HashMap<>();
    /**
     * spm through utparam have no getters, so the public fields are the only way to read them
     * back.
     */
    public String spm = "";
    public String trackInfo = "";
    public String scgId = "";
    public String scm = "";
    public String utparam = "";
    public String vvlink = "";
    /**
     * Declared as Map, so setControlArgs may store any Map type, unlike headers, which must be a
     * HashMap.
     */
    public Map<String, String> controlArgs = new HashMap<>();

    @Override // com.youku.analytics.AnalyticsInfo
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getSessionId() {
        return this.sessionId;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getAppKey() {
        return this.appKey;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getUserId() {
        return this.userId;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getDeviceModel() {
        return this.deviceModel;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getNetworkType() {
        return this.networkType;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getOsVersion() {
        return this.osVersion;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setHeaders(HashMap<String, String> headers) {
        // Stores the reference itself; passing null leaves headers null.
        this.headers = headers;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setSpm(String spm) {
        this.spm = spm;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setScgId(String scgId) {
        this.scgId = scgId;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setScm(String scm) {
        this.scm = scm;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setUtparam(String utparam) {
        this.utparam = utparam;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public String getVvlink() {
        return this.vvlink;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setVvlink(String vvlink) {
        this.vvlink = vvlink;
    }

    @Override // com.youku.analytics.AnalyticsInfo
    public void setControlArgs(Map<String, String> controlArgs) {
        // The earlier map is dropped, not merged, so keys absent from the new map are gone.
        this.controlArgs = controlArgs;
    }
}
