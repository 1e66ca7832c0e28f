// Stand-in for UT's team-work switches (com.ut.mini.internal.UTTeamWork): records the real-time
// debug keys it is given.
package com.ut.mini.internal;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private Map<String, String> realTimeDebugKeys;

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public synchronized void turnOnRealTimeDebug(Map<String, String> keys) {
        Log.d("UTTeamWork", "turnOnRealTimeDebug " + keys);
        realTimeDebugKeys = keys == null ? null : new HashMap<>(keys);
    }

    public synchronized Map<String, String> getRealTimeDebugKeys() {
        return realTimeDebugKeys;
    }
}
