package com.youku.playerservice.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps UPS stream_type names to the player's quality codes: 0 超清 (hd2), 1 高清 (hd), 2 标清,
 * 4 1080P (hd3), 5 省流, 9 audio, 10/11/12/14 their v2 streams, 99 Dolby. mp5* names are the
 * H.265 twins of the mp4 ones.
 */
public class StreamFormats {

    public static class StreamFormat {
        public String streamType;
        public int quality;
        public int format;
        public boolean h265;
        public boolean hdr;
        public boolean highFrameRate;

        StreamFormat(String streamType, int quality, int format, boolean h265, boolean hdr, boolean highFrameRate) {
            this.streamType = streamType;
            this.quality = quality;
            this.format = format;
            this.h265 = h265;
            this.hdr = hdr;
            this.highFrameRate = highFrameRate;
        }
    }

    /** Container formats; a higher one wins between streams of one quality. */
    public static final int FORMAT_FLV = 1;
    public static final int FORMAT_3GP = 2;
    public static final int FORMAT_MP4 = 3;
    public static final int FORMAT_HLS = 4;

    private static final Map<String, StreamFormat> FORMATS = new LinkedHashMap<>();
    private static final Map<String, StreamFormat> M3U8_FORMATS = new LinkedHashMap<>();
    private static final String[] DOLBY = {"mp4hd3v2sdr_dolby", "mp4hd3v2sdr_atmos", "mp5hd3v2vision_atmos",
            "mp5hd3v2vision_dolby", "mp5hd3v2hdr_dolby", "mp5hd3v2hdr_atmos"};

    private static void add(String type, int quality, int format, boolean h265, boolean hdr) {
        FORMATS.put(type, new StreamFormat(type, quality, format, h265, hdr, false));
    }

    private static void addM3u8(String type, int quality, boolean h265, boolean hdr) {
        M3U8_FORMATS.put(type, new StreamFormat(type, quality, FORMAT_HLS, h265, hdr, false));
    }

    static {
        add("3gphd", 5, FORMAT_3GP, false, false);
        add("flvhd", 2, FORMAT_FLV, false, false);
        add("mp4sd", 2, FORMAT_MP4, false, false);
        add("mp4hd", 1, FORMAT_MP4, false, false);
        add("mp4hd2", 0, FORMAT_MP4, false, false);
        add("mp4hd3", 4, FORMAT_MP4, false, false);
        add("mp5hd", 2, FORMAT_MP4, true, false);
        add("mp5hd2", 1, FORMAT_MP4, true, false);
        add("mp5hd3", 0, FORMAT_MP4, true, false);
        add("mp5hd4", 4, FORMAT_MP4, true, false);
        add("mp4sdv2", 12, FORMAT_MP4, false, false);
        add("mp4hdv2", 11, FORMAT_MP4, false, false);
        add("mp4hd2v2", 10, FORMAT_MP4, false, false);
        add("mp4hd3v2", 14, FORMAT_MP4, false, false);
        add("mp5hd2v2", 10, FORMAT_MP4, true, false);
        add("mp5hd3v2", 14, FORMAT_MP4, true, false);
        add("mp4hd2v2hdr", 20, FORMAT_MP4, false, true);
        add("mp4hd3v2hdr", 24, FORMAT_MP4, false, true);
        add("audio", 9, FORMAT_MP4, false, false);
        for (String dolby : DOLBY) {
            add(dolby, 99, FORMAT_MP4, dolby.startsWith("mp5"), dolby.contains("hdr") || dolby.contains("vision"));
        }
        addM3u8("flvhd", 2, false, false);
        addM3u8("mp4hd", 1, false, false);
        addM3u8("mp4hd2", 0, false, false);
        addM3u8("mp4hd3", 4, false, false);
        addM3u8("3gphd", 5, false, false);
        addM3u8("mp5hd", 2, true, false);
        addM3u8("mp5hd2", 1, true, false);
        addM3u8("mp5hd3", 0, true, false);
    }

    /** The format of a stream type (or of media type "audio"), or null when unknown. */
    public static StreamFormat getFormat(String streamType) {
        return streamType == null ? null : FORMATS.get(streamType);
    }

    public static StreamFormat fromStreamType(String streamType) {
        return getFormat(streamType);
    }

    /** The format of a stream type that is offered as an m3u8 playlist, or null. */
    public static StreamFormat getM3u8Format(String streamType) {
        return streamType == null ? null : M3U8_FORMATS.get(streamType);
    }

    /** The Dolby stream types, comma separated, as UPS takes them. */
    public static String getDolbyStreamTypes() {
        StringBuilder sb = new StringBuilder();
        for (String dolby : DOLBY) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(dolby);
        }
        return sb.toString();
    }

    /** The stream type name of a quality (the H.264 one), or null. */
    public static String getStreamType(int quality) {
        for (StreamFormat f : FORMATS.values()) {
            if (f.quality == quality && !f.h265) {
                return f.streamType;
            }
        }
        return null;
    }
}
