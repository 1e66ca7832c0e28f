/*
 * Holds one stream of a video as plain data. The constructor fixes its quality, format, codec,
 * HDR, frame-rate, duration and size. Setters fill in dimensions, URLs, languages and segments
 * afterwards, and these stay null or zero until set. getQuality and getStreamType return the same
 * field, as do getLanguage and getLanguageCode.
 */
package com.youku.playerservice.data;

import java.util.List;

/**
 * One playable stream of a video: a quality in one audio language, with its segments.
 */
public class BitStream {

    private String logo;
    private int format;
    private int quality;
    private String mediaType;
    private boolean h265;
    private long duration;
    private long size;
    private boolean hdr;
    private boolean highFrameRate;
    private int width;
    private int height;
    private String m3u8Url;
    private String audioLang;
    private String subtitleLang;
    private String h264Url;
    /**
     * Null until setSegments is called; PlayerImpl.getPlayUrls checks for null before walking it.
     */
    private List<Segment> segments;

    public BitStream(String logo, int format, int quality, String streamType, String mediaType,
            boolean h265, long duration, long size, boolean hdr, boolean highFrameRate) {
        this.logo = logo;
        this.format = format;
        this.quality = quality;
        this.mediaType = mediaType;
        this.h265 = h265;
        this.duration = duration;
        this.size = size;
        this.hdr = hdr;
        this.highFrameRate = highFrameRate;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * The stream type as the quality code that callers switch between (VideoQualityController
     * compares it with the target quality).
     */
    public int getStreamType() {
        return quality;
    }

    public int getFormat() {
        return format;
    }

    public String getLanguage() {
        // Null until setAudioLang is called.
        return audioLang;
    }

    public String getLanguageCode() {
        return audioLang;
    }

    public int getDuration() {
        // Narrows the long duration to int, so values above Integer.MAX_VALUE wrap; for example,
        // 3000000000 comes back negative.
        return (int) duration;
    }

    public long getSize() {
        return size;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    /**
     * Reads the same flag as isH265Stream, set only by the constructor.
     */
    public boolean isH265() {
        return h265;
    }

    public boolean isH265Stream() {
        return h265;
    }

    public boolean isHdr() {
        return hdr;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public void setSubtitleLang(String subtitleLang) {
        this.subtitleLang = subtitleLang;
    }

    public void setH264Url(String h264Url) {
        this.h264Url = h264Url;
    }
}
