package com.youku.playerservice.data;

import com.youku.playerservice.util.StreamUtils;

/**
 * One entry of a video's quality list: its display name, its index in the list and its quality.
 */
public class StreamInfo {
    private String definition;
    private int index;
    private int quality;

    public StreamInfo(String definition, int index, int quality) {
        this.definition = definition;
        this.index = index;
        this.quality = quality;
    }

    public String getDefinition() {
        return definition;
    }

    public int getIndex() {
        return index;
    }

    public int getQuality() {
        return quality;
    }

    /** The stream type name of the quality, e.g. "mp4hd2". */
    public String getStreamType() {
        return StreamUtils.getFormatName(quality);
    }
}
