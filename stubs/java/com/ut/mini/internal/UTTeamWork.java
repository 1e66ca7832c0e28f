// Stand-in for UT's team-work switches (com.ut.mini.internal.UTTeamWork): logs the real-time
// debug keys it is given.
package com.ut.mini.internal;

import android.util.Log;

import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void turnOnRealTimeDebug(Map<String, String> keys) {
        Log.d("UTTeamWork", "turnOnRealTimeDebug " + keys);
    }
}
