// Stand-in for the Nobel A/B-test SDK (com.youku.nobelsdk.NobelManager): record-only. It has no
// experiment parameters to add, so each call answers a copy of the map it is given, and records it.
package com.youku.nobelsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NobelManager {
    private static final NobelManager INSTANCE = new NobelManager();

    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static NobelManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> addUtparam(Map<String, String> args) {
        return copy(args);
    }

    public Map<String, String> addUtparamCnt(Map<String, String> args) {
        return copy(args);
    }

    public List<Map<String, String>> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private Map<String, String> copy(Map<String, String> args) {
        received.add(args);
        return args == null ? new HashMap<String, String>() : new HashMap<>(args);
    }
}
