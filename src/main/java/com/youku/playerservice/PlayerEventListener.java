/*
 * Reports video-info success or failure, and each new PlayParams request, to a listener.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.playerservice.event.PlayEvent;

public interface PlayerEventListener {
	
	void onGetVideoInfoSuccess(PlayerVideoInfo playerVideoInfo);
	
	void onGetVideoInfoFailed(PlayEvent error);
	
	void onNewRequest(PlayParams playAction);
	
}
