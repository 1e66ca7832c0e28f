package com.youku.playerservice.statistics;

/**
 * Kind of the pre-roll ad list of a play, as reported with the play statistics.
 */
public enum TrackAdType {
    EMPTY(0), TIMEOUT(1), VIDEO(2), TRUE_VIEW(3), PICTURE(4);

    private final int value;

    TrackAdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
