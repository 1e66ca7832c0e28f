/*
 * Sends a request through an MTOP builder that an MtopAdapter creates from the request, and
 * converts results back through the same adapter. init must run first to set the adapter and the
 * builder. The ApiID from the most recent asynchronous send is the one that cancel uses.
 */
package com.youku.network.call;

import com.youku.network.NetworkRequest3;
import com.youku.network.NetworkResponse;
import com.youku.network.ResponseListener;
import com.youku.network.adapter.MtopAdapter;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopCall extends BaseCall {
	
	private MtopBuilder builder;
	private ApiID apiId;
	
	@Override
	protected void init(final NetworkRequest3 request) {
		this.request = request;
		adapter = new MtopAdapter<>();
		builder = ((MtopAdapter)adapter).createBuilder(request);
	}
	
	@Override
	public NetworkResponse execute() {
		NetworkResponse ret_networkResponse = adapter.convert(builder.syncRequest());
		return ret_networkResponse;
	}

	@Override
	public void enqueue(ResponseListener listener) {
		MtopResponseListener mtopResponseListener = new MtopResponseListener(listener, adapter);
		builder.addListener(mtopResponseListener);
		// The ApiID is kept only so cancel can stop this request; a cancel before any enqueue
		// finds it null and does nothing.
		apiId = builder.asyncRequest();
	}
	
	@Override
	public void enqueueOnMain(ResponseListener listener) {
		MtopResponseListener mtopResponseListener = new MtopResponseListener(listener, mainHandler, adapter);
        builder.addListener(mtopResponseListener);
        apiId = builder.asyncRequest();
	}

	@Override
	public void cancel() {
		if (apiId != null) {
			apiId.cancelApiCall();
		}
	}
}
