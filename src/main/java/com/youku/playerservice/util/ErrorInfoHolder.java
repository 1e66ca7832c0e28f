package com.youku.playerservice.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Details of the latest player errors, by error code.
 */
public class ErrorInfoHolder {
    private static final Map<Integer, String> map = new ConcurrentHashMap<>();

    public static Map<Integer, String> getMap() {
        return map;
    }
}
