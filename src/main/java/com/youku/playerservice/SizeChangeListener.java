/*
 * Receives a video's width and height plus an int type.
 */
package com.youku.playerservice;

public interface SizeChangeListener {
	
	void onVideoSize(int videoWidth, int videoHeight, int type);

}
