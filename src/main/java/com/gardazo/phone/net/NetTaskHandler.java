/*
 * Binds the tasks of one Net to a NetEngine from the shared NetTaskManager, or queues them when no
 * engine is free. start attaches the task to this handler and its Net, and makes that Net the
 * engine's event listener; stop detaches and stops the task.
 */
package com.gardazo.phone.net;

import android.util.Log;

/**
 * 网络请求、任务处理者对象
 */
public class NetTaskHandler {

	private static final boolean DEBUG = NetFlags.DEBUG;

	private static final String TAG = NetTaskHandler.class.getSimpleName();

	private Net net;
	private NetTask task;
	private NetEngine engine;

	public NetTaskHandler(Net net) {
		this.net = net;
	}

	public void setTask(NetTask task) {
		this.task = task;
	}

	public void setEngine(NetEngine engine) {
		this.engine = engine;
		this.engine.setEventListener(this.net);
	}

	public boolean isActive() {
		return task != null;
	}

	/**
	 * Returns true both when the task starts on an engine and when it is queued. It returns false
	 * only when an exception was swallowed along the way.
	 */
	public boolean start(NetTask task) {
		boolean isRunning = false;
		try {
			this.task = task;
			this.task.setNet(net);
			this.task.setController(this);

			this.engine = NetTaskManager.getInstance().obtainEngine();
			if (this.engine != null) {
				this.engine.setEventListener(this.net);
				this.engine.startDownload(this.task);
			}
			else {
				// no free engine, queue the task by the net's priority
				NetTaskManager.getInstance().addTask(this.task, this.net.getPriority());
			}
			isRunning = true;
		}
		catch (Exception e) {
		}
		return isRunning;
	}

	public void stop() {
		try {
			if (task != null) {
				// The controller is detached before stopping, so the task no longer points back to
				// this handler.
				task.setController((NetTaskHandler)null);
				task.stop();
				task = null;
			}
		}
		catch (Exception e) {
			Log.d(TAG, "stop Exception", e);
		}
	}

}
