/*
 * Process-wide scheduler whose single instance holds four priority queues of waiting tasks and up
 * to six NetEngines. NetTaskHandler asks obtainEngine for a free engine and falls back to addTask;
 * takeTask and peekTask serve the queues in priority order. Proxy and network-type queries go to a
 * NetReceiver registered on first use. destroy empties the queues, stops the engines, unregisters
 * the receiver and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.gardazo.phone.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * NetTask任务管理器，负责任务调度 负责管理引擎及任务队列
 */
public final class NetTaskManager {

	public static final int MAX_ENGINE_COUNT = 6;

	private static final boolean DEBUG = false;
	private static final String TAG = NetTaskManager.class.getSimpleName();
	/**
	 * Allowed priority values. A value's index is its queue, and queue 0 is served first.
	 */
	private static final int[] PRIORITIES = new int[] {
			0, 1, 2, 3
	};
	private static NetTaskManager instance;
	private NetReceiver receiver;
	private Vector<NetEngine> engines;
	private List<Vector<NetTask>> queues;
	private Context context;

	private NetTaskManager() {
		final int size = PRIORITIES.length;
		queues = new ArrayList<Vector<NetTask>>(size);
		for(int i = 0;i < size;i++) {
			queues.add(new Vector<NetTask>());
		}
		engines = new Vector<NetEngine>();
	}

	public static synchronized NetTaskManager getInstance() {
		if(instance == null) {
			instance = new NetTaskManager();
		}
		return instance;
	}

	void setContext(Context context) {
		this.context = context;
	}

	Context getContext() {
		return context;
	}

	/**
	 * The receiver registers on the first call, so any proxy or network query, including one from
	 * obtainEngine, starts it listening.
	 */
	private NetReceiver getReceiver() {
		if(receiver == null) {
			receiver = new NetReceiver();
			receiver.register();
		}
		return receiver;
	}

	public void destroy() {
		try {
			clearQueues();
			stopAllEngines();
			if(receiver != null) {
				receiver.unregister();
			}
			clearInstance();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void clearInstance() {
		instance = null;
	}

	public boolean isCmwap() {
		return getReceiver().isCmwap();
	}

	public String getProxyUrl() {
		return getReceiver().getProxyUrl();
	}

	public int getProxyPort() {
		return getReceiver().getProxyPort();
	}

	public String getNetworkType() {
		return getReceiver().getNetworkType();
	}

	public boolean isWifi() {
		return "wifi".equals(getNetworkType());
	}

	/**
	 * A priority outside 0–3 matches no entry and the task is silently dropped. For example, a
	 * task added with priority 2 goes to queues[2] and is taken only after queues 0 and 1 are
	 * empty.
	 */
	synchronized void addTask(NetTask task, int priority) {
		if (task != null) {
			final int size = PRIORITIES.length;
			for (int i = 0; i < size; i++) {
				if (priority == PRIORITIES[i]) {
					queues.get(i).add(task);
					break;
				}
			}
		}
	}

	/**
	 * Returns the head of the first non-empty queue without removing it, or null when all queues
	 * are empty.
	 */
	synchronized NetTask peekTask() {
		NetTask task = null;
		final int size = queues.size();
		for (int i = 0; i < size; i++) {
			Vector<NetTask> queue = queues.get(i);
			if (queue.size() > 0) {
				task = queue.get(0);
				break;
			}
		}
		return task;
	}

	synchronized NetTask takeTask() {
		NetTask task = null;
		final int size = queues.size();
		for (int i = 0; i < size; i++) {
			Vector<NetTask> queue = queues.get(i);
			if (queue.size() > 0) {
				task = queue.remove(0);
				break;
			}
		}
		return task;
	}

	// reuse an idle engine, else create a new one while under the limit
	synchronized NetEngine obtainEngine() {
		NetEngine engine = null;
		final int size = engines.size();

		for (int i = 0; i < size; i++) {
			engine = engines.get(i);
			// Proxy settings are read again from the receiver each time an engine is handed out,
			// not only when it is created.
			if (!engine.isWorking() && engine.isRecycle()) {
				engine.setCmwap(getReceiver().isCmwap());
				engine.setProxyUrl(getReceiver().getProxyUrl());
				engine.setProxyPort(getReceiver().getProxyPort());
				engine.allocate();
				return engine;
			}
		}

		// For example, with six engines that are all busy or not recyclable, null is returned and
		// the handler queues the task instead.
		if (size < MAX_ENGINE_COUNT) {
			engine = new NetEngine();
			engine.setCmwap(getReceiver().isCmwap());
			engine.setProxyUrl(getReceiver().getProxyUrl());
			engine.setProxyPort(getReceiver().getProxyPort());
			engine.allocate();
			engines.add(engine);
		}
		else {
			engine = null;
		}

		return engine;
	}

	public void clearQueues() {
		for (Vector<NetTask> queue : queues) {
			queue.clear();
		}
	}

	public void stopAllEngines() {
		for(int i = 0,size = engines.size();i < size;i++) {
			engines.get(i).stopDownload();
		}
		engines.clear();
	}

	public void pruneEngines() {
		for(int i = 0,size = engines.size();i < size;i++) {
			NetEngine engine = engines.get(i);
		}
	}

}
