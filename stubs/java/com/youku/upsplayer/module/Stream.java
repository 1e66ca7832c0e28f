// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): one stream of a video.
package com.youku.upsplayer.module;

public class Stream {
    public String stream_type;
    public String media_type;
    public String audio_lang;
    public String subtitle_lang;
    public String logo;
    public int milliseconds_audio;
    public int milliseconds_video;
    public long size;
    public int width;
    public int height;
    public String m3u8_url;
    public Segs[] segs;
    public String drm_type;
    public String encryptR_server;
    public StreamExt stream_ext;
}
