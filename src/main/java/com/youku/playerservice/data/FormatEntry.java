package com.youku.playerservice.data;

/**
 * One offered quality of a video in the current language: whether it is HDR and H.265.
 */
public class FormatEntry {
    public int quality;
    public boolean hdr;
    public boolean h265;
    public String language;

    public FormatEntry(int quality, boolean hdr, boolean h265, String language) {
        this.quality = quality;
        this.hdr = hdr;
        this.h265 = h265;
        this.language = language;
    }
}
