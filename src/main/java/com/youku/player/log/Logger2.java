/*
 * Routes log calls through a swappable delegate held by a lazily created singleton. By default the
 * delegate forwards each level, with or without a throwable, to android.util.Log and returns its
 * result. setDelegate replaces it, and PlayerLog fetches the delegate on every call, so a
 * replacement affects all later messages.
 */
package com.youku.player.log;

public class Logger2 {
	/**
	 * Default delegate; each method maps one level to the matching android.util.Log call and
	 * returns the value it gives back.
	 */
	private LogDelegate delegate = new LogDelegate() {
		@Override
		public int verbose(String tag, String msg) {
			return android.util.Log.v(tag, msg);
		}

		@Override
		public int verbose(String tag, String msg, Throwable tr) {
			return android.util.Log.v(tag, msg, tr);
		}

		@Override
		public int debug(String tag, String msg) {
			return android.util.Log.d(tag, msg);
		}

		@Override
		public int debug(String tag, String msg, Throwable tr) {
			return android.util.Log.d(tag, msg, tr);
		}

		@Override
		public int info(String tag, String msg) {
			return android.util.Log.i(tag, msg);
		}

		@Override
		public int info(String tag, String msg, Throwable tr) {
			return android.util.Log.i(tag, msg, tr);
		}

		@Override
		public int warn(String tag, String msg) {
			return android.util.Log.w(tag, msg);
		}

		@Override
		public int warn(String tag, String msg, Throwable tr) {
			return android.util.Log.w(tag, msg, tr);
		}

		@Override
		public int error(String tag, String msg) {
			return android.util.Log.e(tag, msg);
		}

		@Override
		public int error(String tag, String msg, Throwable tr) {
			return android.util.Log.e(tag, msg, tr);
		}
	};

	Logger2() {
	}

	public interface LogDelegate {
		int verbose(String tag, String msg);

		int verbose(String tag, String msg, Throwable tr);

		int debug(String tag, String msg);

		int debug(String tag, String msg, Throwable tr);

		int info(String tag, String msg);

		int info(String tag, String msg, Throwable tr);

		int warn(String tag, String msg);

		int warn(String tag, String msg, Throwable tr);

		int error(String tag, String msg);

		int error(String tag, String msg, Throwable tr);
	}

	public static Logger2 getInstance() {
		return LoggerHolder.INSTANCE;
	}

	/**
	 * The instance is created when getInstance first touches this holder class, and class
	 * initialization makes that creation happen once.
	 */
	private static class LoggerHolder {
		private static final Logger2 INSTANCE = new Logger2();
	}

	/**
	 * No null check is made; with null stored, later PlayerLog calls that pass their level check
	 * would throw NullPointerException.
	 */
	public void setDelegate(LogDelegate l) {
		this.delegate = l;
	}

	public LogDelegate getDelegate() {
		return delegate;
	}
}
