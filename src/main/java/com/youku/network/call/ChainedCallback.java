/*
 * Wraps a listener so the strategy handles each response first and the wrapped listener, if any,
 * receives it afterwards.
 */
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.ResponseListener;

public class ChainedCallback implements ResponseListener {
	
	private ResponseListener next;
	private ResponseStrategy strategy;
	
	public ChainedCallback(ResponseListener next, ResponseStrategy strategy) {
		this.next = next;
		this.strategy = strategy;
	}


	@Override
	public void onResponse(NetworkResponse response) {
		notifyStrategy(response);
		// A null next still lets the strategy see the response.
		if (next != null) {
			next.onResponse(response);
		}
	}
	
	private void notifyStrategy(NetworkResponse response) {
		strategy.handle(response);
	}

}
