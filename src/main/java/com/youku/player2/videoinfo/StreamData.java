/*
 * Subclass of StreamInfo that adds nothing and passes quality, size and stream type through.
 */
package com.youku.player2.videoinfo;

import com.youku.playerservice.data.StreamInfo;

public class StreamData extends StreamInfo {
    public StreamData(String quality, int size, int streamType) {
        super(quality, size, streamType);
    }
}
