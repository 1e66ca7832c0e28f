/*
 * Holds a playback span's start and end plus pending and total counters; getRange returns end
 * minus start.
 */
package com.youku.playerservice.statistics.playback;

public class PlaybackWindow {

	public double start;
	public double end;
	public float pending;
	public double total = 0;

	/**
	 * Negative when end precedes start.
	 */
	public double getRange() {
		return end - start;
	}

	public void clearPending() {
		pending = 0;
	}
}
