/*
 * Stops calls while NetworkSettings.enabled is false, answering with a locally built response
 * carrying error code -3001, and otherwise passes them to a DelegatingCall. init must run before
 * the other methods, because the delegate is only created there.
 */
package com.youku.network.call;

import com.youku.network.NetworkRequest3;
import com.youku.network.NetworkResponse;
import com.youku.network.NetworkSettings;
import com.youku.network.ResponseListener;

public class GuardedCall implements ApiCall {
	
	private BaseCall baseCall;
	private DelegatingCall delegate;
	
	public GuardedCall(BaseCall baseCall) {
		this.baseCall = baseCall;
	}
	
	/**
	 * Calling init again builds a fresh delegate around the same wrapped call.
	 */
	public void init(NetworkRequest3 request) {
		baseCall.init(request);
		delegate = new DelegatingCall(baseCall);
	}

	@Override
	public NetworkResponse execute() {
		NetworkResponse response = checkPreconditions();
		if (response == null) {
			response = delegate.execute();
		}
		return response;
	}
	
	@Override
	public void enqueue(ResponseListener listener) {
		NetworkResponse response = checkPreconditions();
		if (response != null) {
			if (listener != null) {
				// When disabled, the listener is called at once on the caller's thread.
				listener.onResponse(response);
			}
		} else {
			delegate.enqueue(listener);
		}
	}
	
	@Override
	public void enqueueOnMain(final ResponseListener listener) {
		// The disabled response skips the strategy entirely, and the listener receives it later on
		// the main thread through the shared handler.
		final NetworkResponse response = checkPreconditions();
		if (response != null) {
			if (listener != null) {
				BaseCall.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(response);
					}
				});
			}
		} else {
			delegate.enqueueOnMain(listener);
		}
	}
	
	private NetworkResponse checkPreconditions() {
		NetworkResponse response = null;
		if (!NetworkSettings.enabled) {
			response = NetworkResponse.create();
			response.setErrorCode(-3001);
		}
		return response;
	}

	@Override
	public void cancel() {
		// Only the wrapped call is cancelled; a disabled response already posted to the main
		// thread is not withdrawn.
		delegate.cancel();
	}
}
