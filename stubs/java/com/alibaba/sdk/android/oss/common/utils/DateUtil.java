// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): only the members the upload engine calls.
package com.alibaba.sdk.android.oss.common.utils;

public class DateUtil {
    /** The device time; the stand-in keeps no server clock skew. */
    public static long getFixedSkewedTimeMillis() {
        return System.currentTimeMillis();
    }
}
