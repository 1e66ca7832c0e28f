// Stand-in for the UPS SDK's model (com.youku.upsplayer.module): costs of one UPS request.
package com.youku.upsplayer.module;

public class UpsCostInfo {
    public long ckeyCost;
    public long netCost;
    public long jsonParserCost;
}
