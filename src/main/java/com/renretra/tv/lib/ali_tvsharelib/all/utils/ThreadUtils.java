/*
 * Thread identity checks: whether the caller is on the main looper's thread, and a checker that
 * records its creating thread so later calls can confirm they run on that same thread.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.os.Looper;

public class ThreadUtils {

	private String logTag() {
		return LogEx.tag(this);
	}

	public static boolean isMainThread() {
		// A thread without a Looper gets null here, which never equals the main looper.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static ThreadChecker createChecker() {
		return new ThreadChecker();
	}

	public static class ThreadChecker {

		private long threadId;

		private ThreadChecker() {
			threadId = Thread.currentThread().getId();
		}

		public boolean isOwnerThread() {
			return Thread.currentThread().getId() == threadId;
		}
	}
}
