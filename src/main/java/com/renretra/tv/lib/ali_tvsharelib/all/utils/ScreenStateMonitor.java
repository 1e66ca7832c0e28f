/*
 * Turns the system screen-on and screen-off broadcasts into callbacks on registered listeners. One
 * process-wide instance is created by init and destroyed by release, which also register and
 * unregister the broadcast receiver on the application context. Callers must call init before
 * getInstance, add and remove listeners while the instance lives, and remove all of them before
 * release.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renretra.tv.lib.ali_tvsharelib.AppContextHolder;

import java.util.LinkedList;

public class ScreenStateMonitor {

	public interface ScreenListener {
		void onScreenOn();

		void onScreenOff();
	}

	private static ScreenStateMonitor instance;

	private String logTag() {
		return LogEx.tag(this);
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogEx.info(logTag(), "hit, action: " + intent.getAction());
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// Iterating over an array copy lets a listener add or remove listeners during the
				// callback without disturbing the loop.
				Object[] entries = listeners.toArray();
				for (Object entry : entries) {
					((ScreenListener) entry).onScreenOn();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				Object[] entries = listeners.toArray();
				// Screen-off is delivered in reverse registration order, so the listener added
				// last is told first. Screen-on goes first to last.
				for (int i = entries.length - 1; i >= 0; i--) {
					((ScreenListener) entries[i]).onScreenOff();
				}
			}
		}
	};

	private LinkedList<ScreenListener> listeners = new LinkedList<>();

	public static void init() {
		Preconditions.checkNotEmptyFlag(instance == null);
		instance = new ScreenStateMonitor();
	}

	public static void release() {
		if(instance != null) {
			// The static reference is cleared before teardown, so getInstance fails from this
			// point on even while unregistration is still running.
			ScreenStateMonitor monitor = instance;
			instance = null;
			monitor.teardown();
		}
	}

	public static ScreenStateMonitor getInstance() {
		Preconditions.checkNotEmptyFlag(instance != null);
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	private ScreenStateMonitor() {
		LogEx.info(logTag(), "hit");
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_SCREEN_ON);
		intent.addAction(Intent.ACTION_SCREEN_OFF);
		AppContextHolder.getContext().registerReceiver(screenReceiver, intent);
	}

	private void teardown() {
		LogEx.info(logTag(), "hit");
		AppContextHolder.getContext().unregisterReceiver(screenReceiver);
		// Checks that every listener has been removed before the monitor goes away.
		Preconditions.checkEmpty(listeners.toArray(), getClass().getName());
	}

	/**
	 * Add a listener to listen the screen state change:
	 * on->off, off->on
	 */
	public void addListener(ScreenListener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		// The same listener object may be added only once, and contains uses equals.
		Preconditions.checkTrue("duplicated register", !listeners.contains(listener));
		listeners.add(listener);
	}

	/**
	 * remove a listener added by addListener
	 */
	public void removeListener(ScreenListener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		// Removing a listener that was never added does nothing.
		listeners.remove(listener);
	}
}
