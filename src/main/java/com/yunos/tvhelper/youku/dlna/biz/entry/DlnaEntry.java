/*
 * Starts and stops the MultiScreen UPnP engine as the device joins or leaves Wi-Fi. Connectivity
 * callbacks run on the main thread. They configure MultiScreen and queue START or STOP messages
 * for a private HandlerThread, where MultiScreen.init and release run. After init, the worker
 * posts startEngineTask back to the main handler. That task checks again that the network is Wi-Fi
 * before it sets engineStarted and refreshes the device list. One instance lives between init()
 * and destroy(), and connectivity changes reach it only after startListening().
 */
package com.yunos.tvhelper.youku.dlna.biz.entry;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity.IpAddressFinder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr.ConnectivityListener;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr.ConnectivityType;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtils;
import com.yunos.lego.LegoApp;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.utils.cfg.AppCfgs.AppCfgKey;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;

public class DlnaEntry {

	private HandlerThread workThread = new HandlerThread(DlnaEntry.class.getName());
	private MyHandler msgHandler;
	private boolean multiScreenInited; // access only in work thread
	private boolean engineStarted; // access only in main thread
	private static final int START_DELAY_MS = 1000;

	private ConnectivityListener networkListener = new ConnectivityListener() {
		@Override
		public void onConnectivityChanged(final ConnectivityType type) {
			// Connectivity types other than NONE and WIFI fall through both branches, so the
			// engine keeps whatever state it already had.
			if (ConnectivityType.NONE != type) {
				if (ConnectivityType.WIFI == type) {
					onWifiConnected();
				}
			} else {
				onNetworkLost();
			}
		}
	};

	/**
	 * Runs on the main handler after the worker has inited MultiScreen. Wi-Fi is checked again
	 * because the network may have changed since the START was queued. If the network is not
	 * Wi-Fi, engineStarted stays false and no refresh happens.
	 */
	private Runnable startEngineTask = new Runnable() {
		@Override
		public void run() {
			if (engineStarted) {
				LogEx.warn(tag(), "already start");
			} else {
				ConnectivityType type = ConnectivityMgr.getInstance().getType();

				if (ConnectivityType.WIFI != type) {
					LogEx.warn(tag(), "not wifi: " + type);
				} else {
					LogEx.info(tag(), "engine started");
					engineStarted = true;
					DlnaDevs.instance().refresh();
				}
			}
		}
	};

	// ------------------------------------
	// 初始化和销毁
	
	private final String tag() {
		return LogEx.tag(this);
	}
	
	private static DlnaEntry instance;

	public static void init() {
		// Precondition: no instance exists yet, so calling init twice without destroy fails this
		// check.
		Preconditions.checkNotEmptyFlag(null == instance);
		instance = new DlnaEntry();
	}

	public static void destroy() {
		if (instance != null) {
			// The static reference is cleared before release() runs, so isCreated() already
			// reports false during teardown.
			DlnaEntry inst = instance;
			instance = null;
			inst.release();
		}
	}

	public static DlnaEntry get() {
		Preconditions.checkNotEmptyFlag(instance != null);
		return instance;
	}
	
	public static boolean isCreated() {
		return instance != null;
	}
	
	private DlnaEntry() {
		LogEx.info(tag(), "hit");
		// The thread must be started before MyHandler is built, because HandlerThread.getLooper()
		// returns null for a thread that has not started.
		workThread.start();
		msgHandler = new MyHandler(this);
	}

	private void release() {
		LogEx.info(tag(), "hit");
		ConnectivityMgr.getInstance().removeListener(networkListener);
		// A START still waiting in the queue is dropped, so MultiScreen is not inited again just
		// before shutdown.
		msgHandler.cancelMethod(MyHandler.MethodType.START_UPNP_ENGINE);
		msgHandler.postMethod(MyHandler.MethodType.STOP_UPNP_ENGINE, 0);
		// Quitting safely runs the queued STOP before the thread ends.
		workThread.quitSafely();
	}

	// ------------------------------------
	// public

	public void startListening() {
		LogEx.info(tag(), "hit");
		ConnectivityMgr.getInstance().addListener(networkListener);
	}

	public void stopListening() {
		LogEx.info(tag(), "hit");
		ConnectivityMgr.getInstance().removeListener(networkListener);
		// Feeding NONE through the listener runs onNetworkLost, so stopping listening also stops
		// the engine. For that reason this must be called on the main thread, which onNetworkLost
		// asserts.
		networkListener.onConnectivityChanged(ConnectivityType.NONE);
	}

	public boolean isEngineStarted() {
		Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
		return engineStarted;
	}

	// ------------------------------------
	// private

	@MainThread
	private void onWifiConnected() {
		JSONObject jsonobj = new JSONObject();
		Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
		LogEx.info(tag(), "hit, is start: " + engineStarted);
		// Reset so the startEngineTask posted after the coming START finds the flag clear and
		// refreshes devices for the new Wi-Fi network.
		engineStarted = false;
		
		// close SSDP discovery unless enabled in app config
		if (!AppCfgs.getInstance().getBoolean(AppCfgKey.DLNA_DISCOVER_BY_SSDP)) {
			// When the config key is on, the object stays empty and "{}" is passed on.
			jsonobj.put("close_ssdp_discovery", "true");
		}
		
		MultiScreen.setOrangeStrData(jsonobj.toJSONString());

		MultiScreen.setOrangeData(0, 60, true);
		
		MultiScreen.setGatewayIp(IpAddressFinder.getInstance().getHostAddress(ConnectivityType.WIFI));
		
		// Cancel-then-post debounces repeated Wi-Fi reports: if Wi-Fi is reported twice within
		// START_DELAY_MS (1000 ms), only the second START runs, one second after that report.
		msgHandler.cancelMethod(MyHandler.MethodType.START_UPNP_ENGINE);
		msgHandler.postMethod(MyHandler.MethodType.START_UPNP_ENGINE, START_DELAY_MS);
	}

	@MainThread
	private void onNetworkLost() {
		Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
		LogEx.info(tag(), "hit, is start: " + engineStarted);
		engineStarted = false;
		
		// Any startEngineTask already queued on the main handler is removed, so it cannot mark the
		// engine started or refresh devices after the loss.
		LegoApp.getHandler().removeCallbacks(startEngineTask);

		msgHandler.cancelMethod(MyHandler.MethodType.START_UPNP_ENGINE);
		
		// Any earlier STOP is removed so at most one STOP waits in the queue. Because the START
		// was removed just above, no delayed START can follow it.
		msgHandler.cancelMethod(MyHandler.MethodType.STOP_UPNP_ENGINE);
		msgHandler.postMethod(MyHandler.MethodType.STOP_UPNP_ENGINE, 0);
	}

	@WorkerThread
	private void startEngine() {
		Preconditions.checkNotEmptyFlag(!ThreadUtils.isMainThread());
		LogEx.info(tag(), "hit, is start: " + multiScreenInited);

		// Init happens once per stop/start cycle. A repeated START while inited skips init but
		// still reposts startEngineTask.
		if (!multiScreenInited) {
			long now = System.currentTimeMillis();
			int result = MultiScreen.init();
			LogEx.info(tag(), "init result: " + result + ", time cost: " + (System.currentTimeMillis() - now));

			multiScreenInited = true;
		}
		// Posted even when init is skipped, so a repeated START still lets the main thread recheck
		// Wi-Fi and refresh devices if engineStarted was reset.
		LegoApp.getHandler().post(startEngineTask);
	}

	@WorkerThread
	private void stopEngine() {
		Preconditions.checkNotEmptyFlag(!ThreadUtils.isMainThread());
		LogEx.info(tag(), "hit, is start: " + multiScreenInited);

		// multiScreenInited is set without checking init's result, so release runs after any init
		// call, whatever init returned.
		if (multiScreenInited) {
			multiScreenInited = false;

			// Removed before release so a startEngineTask posted by the last startEngine cannot
			// refresh devices after MultiScreen is released.
			LegoApp.getHandler().removeCallbacks(startEngineTask);

			long now = System.currentTimeMillis();
			int result = MultiScreen.release();
			LogEx.info(tag(), "release result: " + result + ", time cost: " + (System.currentTimeMillis() - now));
		}
	}

	// ------------------------------------
	// inner class

	private static class MyHandler extends Handler {
		enum MethodType {
			START_UPNP_ENGINE, STOP_UPNP_ENGINE
		}

		private DlnaEntry entry;

		MyHandler(final DlnaEntry inst) {
			super(inst.workThread.getLooper());
			entry = inst;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what holds a MethodType ordinal written by postMethod; any other value would
			// index out of range.
			MethodType type = MethodType.values()[msg.what];
			LogEx.info(entry.tag(), "message: " + type);

			if (MethodType.START_UPNP_ENGINE == type) {
				entry.startEngine();
			} else if (MethodType.STOP_UPNP_ENGINE == type) {
				entry.stopEngine();
			}
		}

		/**
		 * args travels as msg.obj, and neither branch of handleMessage reads it.
		 */
		void postMethod(MethodType type, int delayMs, Object... args) {
			sendMessageDelayed(obtainMessage(type.ordinal(), args), delayMs);
		}

		void cancelMethod(MethodType type) {
			removeMessages(type.ordinal());
		}
	}

}
