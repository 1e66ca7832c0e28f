package com.gardazo.phone.net;

/**
 * Events of a NetTask as its engine runs it, reported through the task's Net.
 */
public interface NetEventListener {

	void onStart(Net net, NetTask task);

	void onStateChanged(Net net, NetTask task, Net.NetState state, int errorCode);

	void onProgress(Net net, NetTask task, int count, int total);

	void onReady(Net net, NetTask task);

	void onResponseCode(Net net, NetTask task, int status);

	void onDisconnected(Net net, NetTask task);

	void onData(Net net, NetTask task, byte[] bytes, int size);

	/**
	 * Asked before a failed attempt is repeated; the task's retries bound the attempts.
	 */
	boolean shouldRetry(Net net, NetTask task, int connectionStatus);

	void onComplete(Net net, NetTask task);

	void onError(Net net, NetTask task, Net.NetError error, int status);

	void onAttached(Net net);
}
