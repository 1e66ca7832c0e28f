/*
 * Plain holder pairing a play event with a playback stage and a retry flag;
 * PlaybackTracker.reportError builds one with no event and the flag false.
 */
package com.youku.playerservice.statistics;

import com.youku.playerservice.event.PlayEvent;

public class StatisticsPayload {
    public PlayEvent info;
    public int stage;
    public boolean needsRetry;

    public StatisticsPayload(PlayEvent info, int stage, boolean needsRetry) {
        this.info = info;
        this.stage = stage;
        this.needsRetry = needsRetry;
    }
}
