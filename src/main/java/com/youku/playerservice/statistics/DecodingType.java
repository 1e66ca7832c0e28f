package com.youku.playerservice.statistics;

/**
 * Decoder of a play; the statistics report its ordinal.
 */
public enum DecodingType {
    SOFTWARE, HARDWARE
}
