/*
 * Default call whose methods all do nothing, with execute returning null; subclasses override them
 * and share one main-thread handler.
 */
package com.youku.network.call;

import android.os.Handler;
import android.os.Looper;

import com.youku.network.NetworkRequest3;
import com.youku.network.NetworkResponse;
import com.youku.network.ResponseListener;
import com.youku.network.adapter.ResponseAdapter;

public class BaseCall implements ApiCall {
	
	protected NetworkRequest3 request;
	protected ResponseAdapter adapter;
	
	/**
	 * Created once at class load on the main looper; subclasses and GuardedCall post callbacks
	 * through it.
	 */
	protected static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	protected void init(NetworkRequest3 request) {
		
	}

	@Override
	public NetworkResponse execute() {
		return null;
	}


	@Override
	public void enqueue(ResponseListener listener) {
		
	}
	
	@Override
	public void enqueueOnMain(ResponseListener listener) {
		
	}

	@Override
	public void cancel() {
		
	}
	
	public NetworkRequest3 getRequest() {
		return request;
	}

}
