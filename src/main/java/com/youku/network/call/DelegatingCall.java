/*
 * Adds response-strategy handling around a BaseCall. The strategy is chosen once from the wrapped
 * call's type, bound to that call before every run, and then given each response before the caller
 * gets it, either before execute returns or through a ChainedCallback ahead of the listener.
 * cancel goes straight through to the wrapped call.
 */
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.ResponseListener;

public class DelegatingCall implements ApiCall {

	private BaseCall baseCall;
	private ResponseStrategy strategy;
	
	public DelegatingCall(BaseCall baseCall) {
		this.baseCall = baseCall;
		selectStrategy();
	}
	
	private void selectStrategy() {
		// MtopCall gets the MTOP strategy; any other BaseCall, including a plain BaseCall, gets
		// the default one.
		if (baseCall instanceof MtopCall) {
			strategy = new MtopResponseStrategy();
		} else {
			strategy = new DefaultResponseStrategy();
		}
	}
	
	@Override
	public NetworkResponse execute() {
		bindStrategy();
		NetworkResponse response = baseCall.execute();
		// The strategy's handling finishes before the caller receives the response.
		handleResponse(response);
		return response;
	}

	@Override
	public void enqueue(ResponseListener listener) {
		bindStrategy();
		//将一些公共处理逻辑，chain起来
		ChainedCallback chainedCallback = new ChainedCallback(listener, strategy);
		baseCall.enqueue(chainedCallback);
	}
	
	@Override
	public void enqueueOnMain(ResponseListener listener) {
		bindStrategy();
		ChainedCallback chainedCallback = new ChainedCallback(listener, strategy);
		baseCall.enqueueOnMain(chainedCallback);
	}
	
	@Override
	public void cancel() {
		baseCall.cancel();
	}
	
	public void bindStrategy() {
		strategy.bind(baseCall);
	}
	
	public void handleResponse(NetworkResponse response) {
		strategy.handle(response);
	}

}
