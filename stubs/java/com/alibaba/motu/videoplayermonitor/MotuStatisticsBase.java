// Part of the Motu video player monitor SDK stand-in: the measures of a report. toMap gives its
// public numeric fields and extStatisticsData.
package com.alibaba.motu.videoplayermonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MotuStatisticsBase {
    public Map<String, Double> extStatisticsData;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<>();
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object v = f.get(this);
                if (v instanceof Number) {
                    map.put(f.getName(), ((Number) v).doubleValue());
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        if (extStatisticsData != null) {
            map.putAll(extStatisticsData);
        }
        return map;
    }
}
