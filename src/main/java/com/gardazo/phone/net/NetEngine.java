/*
 * Runs NetTasks on a background thread: startDownload stores the first task, and the worker runs
 * execute on it, then keeps taking tasks from NetTaskManager.takeTask until that returns null,
 * then clears task, working and recycle state. execute builds the request through open (proxy,
 * timeouts, method, headers, cookies, body) and streams the answer through read, reporting every
 * phase to the task's Net. A failed attempt is retried while the task's retries and the listener's
 * shouldRetry allow it. allocate clears recycle, and only the worker sets it back, once the queue
 * is empty.
 */
package com.gardazo.phone.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * Runs NetTasks over HttpURLConnection on its own thread, one at a time, reporting each step to
 * the task's Net. When a task ends it takes the next queued task from NetTaskManager.
 */
public class NetEngine {

	/**
	 * Size of each read; every onData call gets at most this many bytes.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * True from startDownload until the worker thread finds the queue empty; volatile because
	 * other threads read it.
	 */
	private volatile boolean working;
	private volatile boolean recycle = true;
	private boolean cmwap;
	private String proxyUrl;
	private int proxyPort;
	private Net listener;
	/**
	 * The task now running; stopDownload reads it from another thread.
	 */
	private volatile NetTask task;

	public boolean isWorking() {
		return working;
	}

	public boolean isRecycle() {
		return recycle;
	}

	public void setCmwap(boolean cmwap) {
		this.cmwap = cmwap;
	}

	public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * Reserves the engine for the task that is about to be started on it.
	 */
	public void allocate() {
		recycle = false;
	}

	public void setEventListener(Net net) {
		this.listener = net;
	}

	public void startDownload(NetTask task) {
		// Stored before the thread starts so stopDownload can reach the task at once.
		this.task = task;
		working = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetTask current = NetEngine.this.task;
				while (current != null) {
					execute(current);
					current = NetTaskManager.getInstance().takeTask();
					if (current != null) {
						// Each queued task carries its own Net, so the listener is switched before
						// the next execute reads it.
						NetEngine.this.task = current;
						listener = current.getNet();
					}
				}
				NetEngine.this.task = null;
				working = false;
				recycle = true;
			}
		}, "NetEngine").start();
	}

	public void stopDownload() {
		// Local copy, because the worker may replace or clear task between the check and the call.
		NetTask current = task;
		if (current != null) {
			current.stop();
		}
	}

	/**
	 * Returns normally in every case: success ends in onComplete, a stop in onDisconnected, a
	 * final failure in onError. Each attempt, retries included, reports onStart and CONNECTING
	 * again.
	 */
	private void execute(NetTask task) {
		Net net = listener;
		int attempt = 0;
		while (true) {
			// Reset on each attempt; it stays 0 when open or getResponseCode throws, which makes
			// the final error ERROR_CONNECTION.
			int status = 0;
			try {
				net.onStart(net, task);
				net.onStateChanged(net, task, Net.NetState.STATE_CONNECTING, 0);
				HttpURLConnection connection = open(task);
				status = connection.getResponseCode();
				net.onResponseCode(net, task, status);
				net.onStateChanged(net, task, Net.NetState.STATE_CONNECTED, 0);
				// An HTTP error is turned into an exception so it goes through the same retry path
				// with its status kept, e.g. 503 reaches shouldRetry and, if not retried, onError
				// as ERROR_HTTP_STATUS with 503.
				if (status >= 400) {
					InputStream err = connection.getErrorStream();
					try {
						if (err != null) {
							err.close();
						}
					}
					finally {
						connection.disconnect();
					}
					throw new IOException("HTTP " + status);
				}
				net.onReady(net, task);
				read(net, task, connection);
				task.setFinished(true);
				net.onStateChanged(net, task, Net.NetState.STATE_FINISHED, 0);
				net.onComplete(net, task);
				return;
			}
			catch (Exception e) {
				// Checked first so a stopped task is never retried; read's "stopped" exception
				// lands here.
				if (task.isStopped()) {
					net.onDisconnected(net, task);
					return;
				}
				// With getRetries() of 2 there are at most three attempts: failures with attempt 0
				// and 1 can retry, the one with attempt 2 goes to onError.
				if (attempt < task.getRetries() && net.shouldRetry(net, task, status)) {
					attempt++;
					continue;
				}
				Net.NetError error = status >= 400 ? Net.NetError.ERROR_HTTP_STATUS : Net.NetError.ERROR_CONNECTION;
				net.onStateChanged(net, task, Net.NetState.STATE_FINISHED, status);
				net.onError(net, task, error, status);
				return;
			}
		}
	}

	private HttpURLConnection open(NetTask task) throws IOException {
		URL url = new URL(task.getUrl());
		task.setHost(url.getHost());
		task.setPath(url.getPath());
		// The proxy is used only when the cmwap flag is set and a proxy host is known; otherwise
		// the connection is direct.
		HttpURLConnection connection = (HttpURLConnection) (cmwap && proxyUrl != null
				? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyUrl, proxyPort)))
				: url.openConnection());
		task.setConnection(connection);
		// The same value bounds the connect and every single read, in milliseconds.
		connection.setConnectTimeout(task.getTimeout());
		connection.setReadTimeout(task.getTimeout());
		// Any method other than METHOD_POST is sent as GET.
		connection.setRequestMethod(task.getMethod() == Net.HttpMethod.METHOD_POST ? "POST" : "GET");
		if (!task.isKeepAlive()) {
			connection.setRequestProperty("Connection", "close");
		}
		// Task headers come after the "Connection: close" one, so a Connection header in the task
		// replaces it.
		for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// Cookies are joined into one header, e.g. {a=1, b=2} gives "a=1; b=2"; it replaces any
		// Cookie header from getHeaders.
		if (!task.getCookies().isEmpty()) {
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> c : task.getCookies().entrySet()) {
				if (cookie.length() > 0) {
					cookie.append("; ");
				}
				cookie.append(c.getKey()).append('=').append(c.getValue());
			}
			connection.setRequestProperty("Cookie", cookie.toString());
		}
		byte[] body = task.getMethod() == Net.HttpMethod.METHOD_POST ? task.getBody() : null;
		if (body != null) {
			connection.setDoOutput(true);
			// Fixed-length streaming sets Content-Length from the body; the body is written here,
			// before getResponseCode is asked.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		return connection;
	}

	private void read(Net net, NetTask task, HttpURLConnection connection) throws IOException {
		// -1 when the server gives no length; it is passed to onProgress unchanged as total.
		int total = connection.getContentLength();
		int count = 0;
		InputStream in = connection.getInputStream();
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (task.isStopped()) {
					throw new IOException("stopped");
				}
				count += n;
				net.onStateChanged(net, task, Net.NetState.STATE_RECEIVING, 0);
				// The buffer is reused, so the listener must take the first n bytes before
				// returning; the next read overwrites them.
				net.onData(net, task, buffer, n);
				// count is cumulative: 20000 bytes read as 8192, 8192 and 3616 report 8192, 16384
				// and 20000.
				net.onProgress(net, task, count, total);
			}
		}
		finally {
			in.close();
		}
	}
}
