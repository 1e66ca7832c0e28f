// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the PreVideoSegs node.
package com.youku.upsplayer.module;

public class PreVideoSegs {
    public String cdn_url;
    public int total_milliseconds_video;
}
