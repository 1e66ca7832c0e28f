// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): a stream's DRM extras.
package com.youku.upsplayer.module;

public class StreamExt {
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
    /** Container of the stream ("mp4" for a single-file stream), with one_seg_flag set when it is one segment. */
    public String type;
    public int one_seg_flag;
}
