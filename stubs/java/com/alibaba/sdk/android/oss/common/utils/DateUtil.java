// Stand-in for the Alibaba Cloud OSS Android SDK: the clock corrected by the skew between this
// device and the OSS endpoint (learnt from the Date header of its answers).
package com.alibaba.sdk.android.oss.common.utils;

public class DateUtil {
    private static volatile long skewMillis;

    public static long getFixedSkewedTimeMillis() {
        return System.currentTimeMillis() + skewMillis;
    }

    public static void setCurrentServerTime(long serverTimeMillis) {
        skewMillis = serverTimeMillis - System.currentTimeMillis();
    }
}
