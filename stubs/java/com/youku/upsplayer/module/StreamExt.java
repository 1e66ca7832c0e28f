// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): a stream's DRM extras.
package com.youku.upsplayer.module;

public class StreamExt {
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
}
