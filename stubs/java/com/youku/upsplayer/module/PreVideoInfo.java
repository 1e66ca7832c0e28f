// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the PreVideoInfo node.
package com.youku.upsplayer.module;

public class PreVideoInfo {
    public PreVideoSegs[] segs;
}
