/*
 * Creates an OrientationController for the plugin's player context and keeps no reference; the
 * controller registers its own callbacks.
 */
package com.youku.player2.plugin.orientation;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class OrientationPlugin extends AbsPlugin {

	public OrientationPlugin(PlayerContext playerContext, PluginConfig config) {
		super(playerContext, config);
		mAttachToParent = true;
		new OrientationController(playerContext);
	}
}
