/*
 * Collects the inputs for a NetRequest: context, API name, a BaseRequest whose JSON becomes the
 * body, a callback adapter and headers. The transport defaults to NetConfig.enabled and can be
 * overridden. build() validates and serializes the parameters, stamps the adapter with a random
 * session id and the transport choice, and then lets NetRequest read the builder's fields.
 */
package com.gardazo.phone.net;

import android.content.Context;
import android.text.TextUtils;

import com.gardazo.phone.adapter.RequestAdapterAbs;
import com.gardazo.phone.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 网络请求辅助类
 */
public class NetRequestBuilder {

	private Context context;
	private BaseRequest parameters;
	private RequestAdapterAbs config;
	private Map<String, String> headers;
	private String url;
	private String apiName;
	private String sessionId;
	private boolean useMtop;

	public NetRequestBuilder(Context context) {
		this.context = context;
		// Drawn once per builder, so every request built from one builder carries the same tag.
		this.sessionId = String.valueOf(new Random().nextLong());
		this.useMtop = NetConfig.enabled;
	}

	Context getContext() {
		return context;
	}

	String getApiName() {
		return apiName;
	}

	boolean isUseMtop() {
		return useMtop;
	}

	public String getUrl() {
		resolveUrl();
		return this.url;
	}

	public RequestAdapterAbs getConfig() {
		return this.config;
	}

	public Map<String, String> getHeaders() {
		return this.headers;
	}

	public NetRequestBuilder setApiName(String apiName) {
		this.apiName = apiName;
		return this;
	}

	public NetRequestBuilder setUseMtop(boolean useMtop) {
		this.useMtop = useMtop;
		return this;
	}

	public NetRequestBuilder setParameters(BaseRequest req) {
		this.parameters = req;
		return this;
	}

	public NetRequestBuilder setConfig(RequestAdapterAbs config) {
		this.config = config;
		return this;
	}

	public NetRequestBuilder addHeader(String key, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			headers.put(key, value);
		}
		return this;
	}

	private void resolveUrl() {
		// Invalid parameters make getUrl and build throw IllegalArgumentException. Once url is
		// filled it is reused, so calling setParameters after the first getUrl or build does not
		// change the body.
		if (parameters != null && !parameters.isValid()) {
			throw new IllegalArgumentException(
					parameters.getClass() + "'s value is not valid");
		}
		if (TextUtils.isEmpty(url) && parameters != null) {
			url = parameters.toJson().toString();
		}
	}

	/**
	 * The NetRequest constructor calls getUrl again, and that call reuses the url cached here.
	 */
	public NetRequest build() {
		resolveUrl();
		if (config != null) {
			this.config.setTag(this.sessionId);
			this.config.setDataNested(this.useMtop);
		}
		NetRequest request = new NetRequest(this);
		return request;
	}

}
