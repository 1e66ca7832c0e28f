/*
 * Run a request synchronously or asynchronously, optionally with main-thread delivery, or cancel
 * it.
 */
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.ResponseListener;

public interface ApiCall {
	
	public NetworkResponse execute();
	
	public void enqueue(ResponseListener listener);
	
	public void cancel();

	void enqueueOnMain(ResponseListener listener);

}
