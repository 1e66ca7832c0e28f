package com.youku.player.log;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, a hidden class) as an int.
 */
public class SystemPropertyReader {
    public static int getInt(String key, int defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("getInt", String.class, int.class);
            return (Integer) m.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
