// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): one media segment.
package com.youku.upsplayer.module;

public class Segs {
    public String fileid;
    public long size;
    public int total_milliseconds_video;
    public int total_milliseconds_audio;
    public String cdn_url;
    public String rtmp_url;
    public boolean ad;
    public String[] cdn_backup;
}
