// Stand-in for the Nobel A/B-test SDK (com.youku.nobelsdk.NobelManager): it has no experiment
// parameters to add, so each call answers a copy of the map it is given.
package com.youku.nobelsdk;

import java.util.HashMap;
import java.util.Map;

public class NobelManager {
    private static final NobelManager INSTANCE = new NobelManager();

    public static NobelManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> addUtparam(Map<String, String> args) {
        return copy(args);
    }

    public Map<String, String> addUtparamCnt(Map<String, String> args) {
        return copy(args);
    }

    private Map<String, String> copy(Map<String, String> args) {
        return args == null ? new HashMap<String, String>() : new HashMap<>(args);
    }
}
