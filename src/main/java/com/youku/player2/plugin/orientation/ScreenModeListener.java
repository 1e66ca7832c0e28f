/*
 * Receives each layout change from OrientationController, with whether landscape full screen was
 * requested.
 */
package com.youku.player2.plugin.orientation;

public interface ScreenModeListener {

	void onScreenStateChanged(boolean paramBoolean);
}
