/*
 * Receives start and stop notifications through two no-argument callbacks.
 */
package com.youku.playerservice;

public interface LifecycleListener {

	void onStart();
	
	void onStop();
}
