/*
 * Describes one HTTP request and carries its runtime state, and keeps a static pool of up to ten
 * reusable instances. obtain takes a pooled or new task, the setters fill in URL, method, body,
 * headers, cookies, timeout and retries, and start hands the task to its Net. The Net side records
 * the connection, path and controller through package-private setters, while stop and reset tear
 * the connection down. recycle resets a task and returns it to the pool only when there is room.
 */
package com.gardazo.phone.net;

import android.os.AsyncTask;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 网络请求任务对象
 */
public class NetTask {

	private static final boolean DEBUG = NetFlags.DEBUG;

	private static final String TAG = NetTask.class.getSimpleName();

	public static final int DEFAULT_TIMEOUT = 25 * 1000;
	public static final int DEFAULT_RETRY = 0;

	private static final int MAX_POOL_SIZE = 10;
	/**
	 * Shared immutable placeholder. Writers must swap in a HashMap before putting, as putHeader,
	 * putCookie and parseCookies do, or put throws UnsupportedOperationException.
	 */
	private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();
	private static Vector<NetTask> pool = new Vector<NetTask>();
	private String url;
	private String path;
	private String host;
	private byte[] body;
	private Net.HttpMethod method = Net.HttpMethod.METHOD_GET;
	private Map<String, String> headers = EMPTY_MAP;
	private Map<String, String> cookies = EMPTY_MAP;
	private int timeout = DEFAULT_TIMEOUT;
	private int retries = DEFAULT_RETRY;
	private boolean finished;
	private boolean keepAlive = true;
	private volatile boolean stopped;
	private Net net;
	private NetTaskHandler controller;
	private HttpURLConnection connection;
	private Object tag;

	/**
	 * Takes the oldest pooled task. Any failure while removing it falls back to a new task.
	 */
	public static synchronized NetTask obtain() {
		NetTask task;
		if (pool.size() > 0) {
			try {
				task = pool.remove(0);
			}
			catch (Exception e) {
				e.printStackTrace();
				task = new NetTask();
			}
		}
		else {
			task = new NetTask();
		}
		return task;
	}

	public static NetTask obtain(Net net) {
		NetTask task = obtain();
		task.setNet(net);
		return task;
	}

	public static NetTask obtain(Net net, String url) {
		NetTask task = obtain();
		task.setNet(net);
		task.setUrl(url);
		return task;
	}

	/**
	 * When the pool already holds ten tasks, this task is neither reset nor kept.
	 */
	public synchronized void recycle() {
		if (pool.size() < MAX_POOL_SIZE) {
			reset();
			pool.add(this);
		}
	}

	/**
	 * stop() runs first so an open connection is disconnected before the field is cleared.
	 */
	private void reset() {
		stop();
		this.url = null;
		this.path = null;
		this.host = null;
		this.body = null;
		this.method = Net.HttpMethod.METHOD_GET;
		this.headers = EMPTY_MAP;
		this.cookies = EMPTY_MAP;
		this.timeout = DEFAULT_TIMEOUT;
		this.retries = DEFAULT_RETRY;
		this.finished = false;
		this.keepAlive = true;
		this.stopped = false;
		this.net = null;
		this.controller = null;
		this.connection = null;
		this.tag = null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	void setPath(String path) {
		this.path = path;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public byte[] getBody() {
		// Copies in both directions, so callers cannot change the stored bytes.
		return body != null ? body.clone() : null;
	}

	/**
	 * A null body is ignored and any earlier body is kept.
	 */
	public void setBody(byte[] body) {
		if (body != null) {
			this.body = body.clone();
		}
	}

	public Net.HttpMethod getMethod() {
		return method;
	}

	public void setMethod(Net.HttpMethod method) {
		this.method = method;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void putHeader(String name, String value) {
		if (headers == EMPTY_MAP) {
			headers = new HashMap<String, String>();
		}
		headers.put(name, value);
	}

	/**
	 * Stores the caller's map itself, so a later putHeader writes into that map.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getCookies() {
		return cookies;
	}

	/**
	 * "a=1; b=2" gives a→1 and b→2, and "k=x=y" gives k→x=y. Parts without '=' are skipped. A
	 * null string is swallowed by the catch.
	 */
	public void parseCookies(String cookieString) {
		try {
			// Done before parsing, so even a null string leaves cookies as a new empty HashMap.
			if (cookies == EMPTY_MAP) {
				cookies = new HashMap<String, String>();
			}
			String[] cookiesWithExpired = cookieString.split(";");
			for (String cookie : cookiesWithExpired) {
				String[] ckv = cookie.split("=", 2);
				if (ckv.length >= 2) {
					cookies.put(ckv[0].trim(), ckv[1]);
				}
			}
		}
		catch (Exception e) {
		}
	}

	public void putCookie(String name, String value) {
		if (cookies == EMPTY_MAP) {
			cookies = new HashMap<String, String>();
		}
		cookies.put(name, value);
	}

	/**
	 * NetRequest passes its own header map here, so the task's cookies and that map are the same
	 * object.
	 */
	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public boolean isFinished() {
		return finished;
	}

	void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * Does nothing without a Net. Clearing stopped lets a previously stopped task run again.
	 */
	public synchronized void start() {
		if (net != null) {
			stopped = false;
			net.startTask(this);
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stop() {
		// on the main thread the connection is closed in the background
		if(Looper.getMainLooper() == Looper.myLooper()) {
			if(connection != null) {
				new DisconnectTask().execute(connection);
			}
		}
		else {
			disconnectQuietly();
		}
		// The flag is volatile, so other threads see the stop. Clearing connection makes a second
		// stop skip the disconnect.
		stopped = true;
		connection = null;
	}

	private void disconnectQuietly() {
		try {
			if (connection != null) {
				connection.disconnect();
			}
		}
		catch (Exception ignored) {
		}
	}

	public synchronized Net getNet() {
		return net;
	}

	public synchronized void setNet(Net net) {
		this.net = net;
	}

	NetTaskHandler getController() {
		return controller;
	}

	void setController(NetTaskHandler controller) {
		this.controller = controller;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Runs disconnect on an AsyncTask worker so stop called on the main thread does not wait on
	 * it; errors are ignored.
	 */
	private static class DisconnectTask extends AsyncTask<HttpURLConnection, Void, Void> {
		@Override
		protected Void doInBackground(HttpURLConnection... connections) {
			try {
				if(connections != null && connections.length > 0) {
					HttpURLConnection connection = connections[0];
					if(connection != null) {
						connection.disconnect();
					}
				}
			}
			catch (Exception e) {
			}
			return null;
		}
	}
}
