/*
 * Exposes a PlayerVideoInfo through one getter for code needing play information.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.PlayerVideoInfo;

public interface PlayInfoProvider {

	PlayerVideoInfo getPlayInfo();
	
}
