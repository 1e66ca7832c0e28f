// Stand-in for UT's device id (com.ut.device.UTDevice): the device id is made once per process
// from a random UUID and kept in memory; nothing is read from or sent to the maker.
package com.ut.device;

import android.content.Context;

import java.util.UUID;

public class UTDevice {
    private static String utdid;

    public static synchronized String getUtdid(Context context) {
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        }
        return utdid;
    }
}
