/*
 * Turns an MTOP finish event into a NetworkResponse with the adapter and hands it to the callback.
 * The response is posted through the handler when one is given, and otherwise passed directly on
 * the thread that delivers onFinished.
 */
package com.youku.network.call;

import android.os.Handler;

import com.youku.network.NetworkResponse;
import com.youku.network.ResponseListener;
import com.youku.network.adapter.MtopAdapter;
import com.youku.network.adapter.ResponseAdapter;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopResponseListener implements MtopCallback.MtopFinishListener {
	
	private NetworkResponse response;
	private ResponseListener callback;
	private Handler handler;
	
	private MtopAdapter adapter;
	
	public MtopResponseListener(ResponseListener callback, ResponseAdapter adapter) {
		this(callback, null, adapter);
	}
	
	public MtopResponseListener(ResponseListener callback, Handler handler, ResponseAdapter adapter) {
		this.callback = callback;
		this.handler = handler;
		// The adapter must be an MtopAdapter, or this cast throws ClassCastException.
		this.adapter = (MtopAdapter) adapter;
	}

	@Override
	public void onFinished(MtopFinishEvent event, Object context) {
		MtopResponse mtopResponse = event.getMtopResponse();
		// The result is kept in a field so the posted Runnable can read it later.
		response = adapter.convert(mtopResponse);
		dispatch();
	}
	
	private void dispatch() {
		// With no callback, the converted response is dropped.
		if (callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response);
					}
				});
			} else {
				callback.onResponse(response);
			}
		}
	}

}
