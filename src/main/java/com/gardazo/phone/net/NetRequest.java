/*
 * Sends one request through either the Mtop library or this package's Net/NetTask stack, and
 * reports the result to a ResponseCallback. On the Net path, doRequest builds a NetTask whose URL
 * is the API name, and this object, registered as the Net's listener, collects the reply: onStart
 * opens the ResponseBuffer, onData appends bytes from the current task, and onComplete or onError
 * delivers the result and closes the buffer. On the Mtop path, sendMtop posts the body as request
 * data, and an anonymous listener passes results to the callback on the AsyncTask thread pool. The
 * callback, body, method and headers are instance state, so they must be set before request or
 * send.
 */
package com.gardazo.phone.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gardazo.phone.util.LogUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 网络请求对象
 */
public class NetRequest implements NetEventListener {

	/**
	 * Multiplied by 1000 in doRequest, so each task gets a 60000 ms timeout.
	 */
	private static final int TIMEOUT_SECONDS = 60;
	private static final int MAX_RETRY = 5;
	private static final String DEFAULT_VERSION = "1.0";

	private Context context;
	private Net net;
	private NetTask task;
	private ResponseCallback callback;
	private ResponseBuffer buffer;
	private String body;
	/**
	 * Stays GET until setBody is called; setBody always switches to POST, even for a null body.
	 */
	private Net.HttpMethod method = Net.HttpMethod.METHOD_GET;
	private Map<String, String> headers;
	private String apiName;
	private boolean useMtop;

	public NetRequest(Context context) {
		this.context = context;
		this.net = new Net(context);
		this.net.setListener(this);
		buffer = new ResponseBuffer();
	}

	/**
	 * Only NetRequestBuilder can use this constructor. The builder's resolved JSON (getUrl)
	 * becomes the body, so these requests are always POST. The adapter becomes the callback, and
	 * the builder's header map is shared by reference, not copied.
	 */
	NetRequest(NetRequestBuilder builder) {
		this(builder.getContext());
		this.useMtop = builder.isUseMtop();
		this.apiName = builder.getApiName();
		this.headers = builder.getHeaders();
		this.setCallback(builder.getConfig());
		this.setBody(builder.getUrl());
	}

	public String getApiName() {
		return apiName;
	}

	public void request(String apiName) {
		doRequest(apiName, null);
	}

	public void request(String apiName, ResponseCallback callback) {
		this.callback = callback;

		doRequest(apiName, null);
	}

	/**
	 * Chooses the transport for this call only. The other request overloads always take the Net
	 * path, while send() uses the stored useMtop.
	 */
	public void request(String apiName, boolean useMtop, ResponseCallback callback) {
		this.callback = callback;
		if (useMtop) {
			sendMtop(apiName, null);
		}
		else {
			doRequest(apiName, null);
		}
	}

	public void send() {
		if (useMtop) {
			sendMtop(this.apiName, null);
		}
		else {
			doRequest(this.apiName, null);
		}
	}

	/**
	 * Only stops a Net task; an Mtop request that has already started is not affected.
	 */
	public void cancel() {
		if (task != null) {
			task.stop();
		}
	}

	/**
	 * Any running task is stopped and replaced first, so a repeated call abandons the earlier one,
	 * and onData ignores its late bytes. Headers are handed to the task as cookies, and the body
	 * is sent only for POST. Always returns true.
	 */
	private boolean doRequest(String apiName, Object tag) {
		this.apiName = apiName;
		if (task != null) {
			task.stop();
			task = null;
		}

		task = new NetTask();
		task.setNet(net);
		task.setUrl(this.apiName);
		if(headers != null) {
			task.setCookies(headers);
		}
		if (tag != null) {
			task.setTag(tag);
		}
		task.setMethod(method);
		if (method == Net.HttpMethod.METHOD_POST && this.body != null) {
			task.setBody(this.body.getBytes());
		}
		task.setRetries(MAX_RETRY);
		task.setTimeout(TIMEOUT_SECONDS * 1000);
		task.start();
		return true;
	}

	/**
	 * Every caller here passes a null version, so DEFAULT_VERSION "1.0" is used. The request is
	 * always POST with caching disabled, and an empty body sends no data.
	 */
	private void sendMtop(String apiName, String version) {
		MtopRequest request = new MtopRequest();
		request.setApiName(apiName);
		if (!TextUtils.isEmpty(version)) {
			request.setVersion(version);
		}
		else {
			request.setVersion(DEFAULT_VERSION);
		}
		if (!TextUtils.isEmpty(body)) {
			request.setData(body);
		}
		MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", context), request);
		mtopBusiness.reqMethod(MethodEnum.POST);
		mtopBusiness.setCacheControlNoCache();

		mtopBusiness.registerListener(new IRemoteBaseListener() {
			@Override
			public void onSystemError(int i, final MtopResponse response, final Object o) {
				AdapterForTLog.loge("Gardazo.NetRequest", "mtop request onSystemError! code = " + response.getRetCode());
				int errorCode = -102;
				if (response.isApiLockedResult()) {
					errorCode = -103;
				}
				if (callback != null) {
					final int errno = errorCode;
					AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						public void run() {
							callback.onError2(errno);
						}
					});
				}
			}

			@Override
			public void onSuccess(int i, final MtopResponse response, final BaseOutDo baseOutDo, final Object o) {
				if (callback != null) {
					AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						public void run() {
							callback.onResponse(response.getHeaderFields(), response.getBytedata());
						}
					});
				}
			}

			@Override
			public void onError(int i, final MtopResponse response, final Object o) {
				AdapterForTLog.loge("YKLogin.NetRequest", "mtop request onError! code = " + response.getRetCode());
				int errorCode = -102;
				if (response.isApiLockedResult()) {
					errorCode = -103;
				}
				if (callback != null) {
					final int errno = errorCode;
					AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						public void run() {
							callback.onError2(errno);
						}
					});
				}
			}
		});
		mtopBusiness.startRequest();
	}

	public void setBody(String body) {
		this.method = Net.HttpMethod.METHOD_POST;
		this.body = body;
	}

	public void setMethod(Net.HttpMethod method) {
		this.method = method;
	}

	/**
	 * Empty keys or values are skipped silently, but the map is created anyway and later reaches
	 * the task as cookies.
	 */
	public void addHeader(String key, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			headers.put(key, value);
		}
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onStart(Net net, NetTask task) {
		buffer.open();
	}

	@Override
	public void onStateChanged(Net net, NetTask task, Net.NetState state, int errorCode) {
	}

	@Override
	public void onProgress(Net net, NetTask task, int count, int total) {
	}

	@Override
	public void onReady(Net net, NetTask task) {
	}

	@Override
	public void onResponseCode(Net net, NetTask task, int status) {
	}

	@Override
	public void onDisconnected(Net net, NetTask task) {
	}

	@Override
	public void onData(Net net, NetTask task, byte[] bytes, int size) {
		// Bytes from a task that doRequest has since replaced do not match this.task and are
		// dropped.
		if (this.task != null && this.task.equals(task)) {
			buffer.write(bytes, size);
		}
	}

	@Override
	public boolean shouldRetry(Net net, NetTask task, int connectionStatus) {
		return true;
	}

	/**
	 * Null data, from a buffer that was never opened or was closed after a failed write, triggers
	 * no callback at all. Any Exception or Error, including one thrown by onResponse itself, is
	 * reported as onError2(-102). The buffer is closed in every case.
	 */
	@Override
	public void onComplete(Net net, NetTask task) {
		try {
			byte[] data = buffer.toByteArray();
			if (callback != null && data != null) {
				callback.onResponse(task.getConnection().getHeaderFields(), data);
			}
		}
		catch (Exception e) {
			if (callback != null) {
				callback.onError2(-102);
			}
			LogUtil.error("", e);
		}
		catch (Error e) {
			if (callback != null) {
				callback.onError2(-102);
			}
			LogUtil.error("", e);
		}
		finally {
			buffer.close();
		}
	}

	@Override
	public void onError(Net net, NetTask task, Net.NetError error, int status) {
		if (callback != null) {
			callback.onError2(-102);
		}
		buffer.close();
	}

	@Override
	public void onAttached(Net net) {
	}

	/**
	 * Success delivers the headers and the whole body to onResponse; failure delivers -102 or -103
	 * to onError2.
	 */
	public interface ResponseCallback {
		void onError2(int errorCode);

		void onResponse(Map<String, List<String>> headers, byte[] response);
	}
}
