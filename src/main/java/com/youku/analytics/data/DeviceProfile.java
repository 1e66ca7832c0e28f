package com.youku.analytics.data;

/**
 * Device and app values collected once by DeviceUtils.collectDeviceInfo; network and operator are
 * refreshed on connectivity changes.
 */
public class DeviceProfile {
    public static String appName;
    public static String pid;
    public static String brand;
    public static String model;
    public static String appVersion;
    public static String osVersion;
    public static int screenHeight;
    public static int screenWidth;
    public static String imei;
    public static String macAddress;
    public static String guid;
    public static String gdid;
    public static String network;
    public static String operator;
    public static String androidId;
    public static String utdid;
}
