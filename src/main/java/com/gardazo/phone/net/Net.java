/*
 * HTTP front end. The constructor gives NetTaskManager the application context once. startTask
 * runs each task through a new NetTaskHandler bound to this Net. Every NetEventListener callback
 * it receives is forwarded to the listener set by setListener, with this Net as the source.
 * Without a listener, events are dropped and shouldRetry answers false.
 */
package com.gardazo.phone.net;

import android.content.Context;

/**
 * HTTP front end: starts NetTasks on the engines of NetTaskManager and passes their events on to
 * its listener.
 */
public class Net implements NetEventListener {

	public enum HttpMethod {
		METHOD_GET, METHOD_POST
	}

	public enum NetState {
		STATE_CONNECTING, STATE_CONNECTED, STATE_RECEIVING, STATE_FINISHED
	}

	public enum NetError {
		ERROR_CONNECTION, ERROR_HTTP_STATUS, ERROR_CANCELED
	}

	/**
	 * Receives the forwarded events; while null, every event is ignored.
	 */
	private NetEventListener listener;
	/**
	 * Queue a task waits in when all engines are busy: 0 (first served) to 3.
	 */
	private int priority = 1;

	public Net(Context context) {
		// Only the first Net created with a non-null context sets it, and it stores the
		// application context rather than the caller's.
		if (context != null && NetTaskManager.getInstance().getContext() == null) {
			NetTaskManager.getInstance().setContext(context.getApplicationContext());
		}
	}

	public void setListener(NetEventListener listener) {
		this.listener = listener;
		if (listener != null) {
			// Tells the new listener which Net it is bound to.
			listener.onAttached(this);
		}
	}

	public int getPriority() {
		return priority;
	}

	public void startTask(NetTask task) {
		// Each task gets its own handler, which reports back to this Net.
		new NetTaskHandler(this).start(task);
	}

	@Override
	public void onStart(Net net, NetTask task) {
		if (listener != null) {
			listener.onStart(this, task);
		}
	}

	@Override
	public void onStateChanged(Net net, NetTask task, NetState state, int errorCode) {
		if (listener != null) {
			listener.onStateChanged(this, task, state, errorCode);
		}
	}

	@Override
	public void onProgress(Net net, NetTask task, int count, int total) {
		if (listener != null) {
			listener.onProgress(this, task, count, total);
		}
	}

	@Override
	public void onReady(Net net, NetTask task) {
		if (listener != null) {
			listener.onReady(this, task);
		}
	}

	@Override
	public void onResponseCode(Net net, NetTask task, int status) {
		if (listener != null) {
			listener.onResponseCode(this, task, status);
		}
	}

	@Override
	public void onDisconnected(Net net, NetTask task) {
		if (listener != null) {
			listener.onDisconnected(this, task);
		}
	}

	@Override
	public void onData(Net net, NetTask task, byte[] bytes, int size) {
		if (listener != null) {
			listener.onData(this, task, bytes, size);
		}
	}

	@Override
	public boolean shouldRetry(Net net, NetTask task, int connectionStatus) {
		// Without a listener a task is never retried.
		return listener != null && listener.shouldRetry(this, task, connectionStatus);
	}

	@Override
	public void onComplete(Net net, NetTask task) {
		if (listener != null) {
			listener.onComplete(this, task);
		}
	}

	@Override
	public void onError(Net net, NetTask task, NetError error, int status) {
		if (listener != null) {
			listener.onError(this, task, error, status);
		}
	}

	@Override
	public void onAttached(Net net) {
	}
}
