/*
 * Bound to a call before it runs, then handed its responses.
 */
package com.youku.network.call;

import com.youku.network.NetworkResponse;

public interface ResponseStrategy {
	
	public void bind(BaseCall call);
	
	public void handle(NetworkResponse response);
	

}
