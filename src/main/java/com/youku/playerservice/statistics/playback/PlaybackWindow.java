package com.youku.playerservice.statistics.playback;

public class PlaybackWindow {

	public float start;
	public float end;
	public float pending;
	public double total = 0;

	/**
	 * Float difference widened to double; negative when end precedes start.
	 */
	public double getRange() {
		return end - start;
	}

	public void clearPending() {
		pending = 0;
	}
}
