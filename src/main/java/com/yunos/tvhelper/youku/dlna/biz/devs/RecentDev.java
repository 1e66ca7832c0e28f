/*
 * Holds one remembered device on one Wi-Fi key, with sighting and use times and a use count,
 * serialized to and from JSON by DlnaRecentDevs. Its natural order ranks records by usage, so
 * sorting puts the most used first.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import android.support.annotation.NonNull;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class RecentDev implements Comparable {

    public Client client;
    public String wifiKey;
    public long firstSeenMillis;
    public long lastSeenMillis;
    public long lastUsedMillis;
    public int useCount;

    @Override
    public int compareTo(@NonNull Object another) {
        // Comparing against anything other than a RecentDev throws ClassCastException at this
        // cast.
        return this.compareByUsage((RecentDev) another);
    }

    // most recently/frequently first
    public int compareByUsage(@NonNull RecentDev another) {
        int ret = 0;

        do {
            // Negating puts larger values first. Example: useCount 3 against 1 gives -1, so the
            // first record sorts ahead; ties fall through to lastUsedMillis, then lastSeenMillis.
            ret = -Integer.valueOf(this.useCount).compareTo(another.useCount);
            if (0 != ret) {
                break;
            }
            ret = -Long.valueOf(this.lastUsedMillis).compareTo(another.lastUsedMillis);
            if (0 != ret) {
                break;
            }
            ret = -Long.valueOf(this.lastSeenMillis).compareTo(another.lastSeenMillis);
            if (0 != ret) {
                break;
            }
            // The last tie-break follows the Client's own ascending order.
            ret = this.client.compareTo(another.client);
            if (0 != ret) {
                break;
            }
        } while (false);

        return ret;
    }

    public DlnaPublic.ProgressInfo toRecord() {
        // Builds a new ProgressInfo from the four usage values on each call.
        return new DlnaPublic.ProgressInfo(this.firstSeenMillis, this.lastSeenMillis, this.lastUsedMillis,
                this.useCount);
    }

}
