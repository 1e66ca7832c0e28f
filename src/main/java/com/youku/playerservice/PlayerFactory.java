/*
 * Creates a Player from PlayerParams and an Android Context.
 */
package com.youku.playerservice;

import android.content.Context;

public interface PlayerFactory {
	
	Player createPlayer(PlayerParams params, Context context);

}
