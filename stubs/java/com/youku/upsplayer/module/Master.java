// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Master node.
package com.youku.upsplayer.module;

public class Master {
    public String h264;
    public String language;
}
