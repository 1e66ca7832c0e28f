/*
 * Contract for loading play information. A Factory makes a request from PlayParams, load reports
 * to Callback as success, failure or a UPS DRM error, and cancel abandons the request.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;
import com.youku.upsplayer.error.UpsError;

public interface PlayRequest {
	
	interface Factory {
		PlayRequest createRequest(PlayParams params);
	}
	
	interface Callback {
		void onSuccess(PlayerVideoInfo playInfo);
		void onFailed(PlayEvent error);
		void onDrmError(UpsError error);
	}
	
	void setCutEnabled(boolean cutEnabled);
	
	void load(PlayParams params, Callback callback);
	
	PlayParams getPlayParams();
	
	void cancel();

	
}
