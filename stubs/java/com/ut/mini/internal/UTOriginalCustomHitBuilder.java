// Stand-in for the UT analytics SDK's custom hit builder: puts the given fields into the hit map.
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

public class UTOriginalCustomHitBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> args) {
        if (null != args) {
            hit.putAll(args);
        }
        hit.put("PAGE", String.valueOf(pageName));
        hit.put("EVENTID", String.valueOf(eventId));
        hit.put("ARG1", String.valueOf(arg1));
        hit.put("ARG2", String.valueOf(arg2));
        hit.put("ARG3", String.valueOf(arg3));
    }

    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
