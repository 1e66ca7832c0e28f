// Stand-in for the UPS SDK's model (com.youku.upsplayer.module): kept costs of a UPS request.
package com.youku.upsplayer.module;

public class UpsCostStats {
    public long ckeyCost;
    public long netCost;
    public long jsonParserCost;
}
