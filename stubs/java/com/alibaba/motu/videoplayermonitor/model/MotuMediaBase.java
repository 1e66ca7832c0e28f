// Stand-in for the Motu video player monitor SDK (com.alibaba.motu.videoplayermonitor.model):
// the dimensions every report carries. toBaseMap/toMap give its public fields and extInfoData.
package com.alibaba.motu.videoplayermonitor.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MotuMediaBase {
    public MotuMediaType mediaType;
    public String videoFormat;
    public String sourceIdentity;
    public String playerCore;
    public Map<String, String> extInfoData;

    public Map<String, String> toBaseMap() {
        Map<String, String> map = new HashMap<>();
        map.put("mediaType", mediaType != null ? String.valueOf(mediaType.getValue()) : null);
        map.put("videoFormat", videoFormat);
        map.put("sourceIdentity", sourceIdentity);
        map.put("playerCore", playerCore);
        if (extInfoData != null) {
            map.putAll(extInfoData);
        }
        return map;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = toBaseMap();
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getDeclaringClass() == MotuMediaBase.class) {
                continue;
            }
            try {
                Object v = f.get(this);
                map.put(f.getName(), v instanceof MotuVideoCode ? String.valueOf(((MotuVideoCode) v).getValue())
                        : v == null ? null : String.valueOf(v));
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }
}
