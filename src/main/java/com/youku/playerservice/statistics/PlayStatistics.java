package com.youku.playerservice.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Free-form values a caller attaches to one play request for its statistics.
 */
public class PlayStatistics {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
