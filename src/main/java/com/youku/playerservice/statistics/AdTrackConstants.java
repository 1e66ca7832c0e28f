/*
 * Three shared integer constants with the values zero, one and two, available to statistics code.
 */
package com.youku.playerservice.statistics;

public interface AdTrackConstants {

    int VALUE_ZERO = 0;
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;
}
