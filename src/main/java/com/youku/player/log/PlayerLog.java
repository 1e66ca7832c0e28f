/*
 * Static logging front end that filters messages by level flags and hands them to the Logger2
 * delegate. logLevel is 5 or 1, taken from Profile.cacheEnabled at class load or from setLevel,
 * and each flag is derived from it. Every method replaces a null message with an empty string, and
 * overloads without a tag use the static tag field. Debug output is gated by verboseEnabled.
 */
package com.youku.player.log;

import com.youku.config.Profile;

public class PlayerLog {
	public static String tag = "PLAYER";
	public static final String LOG_LEVEL_PROPERTY = "debug.aliplayer.loglevel";
	/**
	 * Evaluated once when the class loads, so it reflects Profile.cacheEnabled only at that
	 * moment.
	 */
	public static int logLevel = Profile.cacheEnabled ? 5 : 1;
	public static boolean traceEnabled = logLevel > 4;
	public static boolean verboseEnabled = logLevel > 3;
	public static boolean infoEnabled = logLevel > 2;
	public static boolean warnEnabled = logLevel > 1;
	public static boolean errorEnabled = logLevel > 0;

	/**
	 * Reads the log-level system property, passing 0 as the default value.
	 */
	private static int readLevel() {
		return SystemPropertyReader.getInt(LOG_LEVEL_PROPERTY, 0);
	}

	/**
	 * Reads the property afresh on each call and does not change logLevel or any flag.
	 */
	public static boolean isLevelOne() {
		int logLevel = readLevel();
		return logLevel == 1;
	}

	/**
	 * true gives level 5, where all five flags are on; false gives level 1, where only
	 * errorEnabled stays on (1 > 0) and warnEnabled is off (1 > 1 fails).
	 */
	public static void setLevel(boolean level) {
		logLevel = level ? 5 : 1;
		traceEnabled = logLevel > 4;
		verboseEnabled = logLevel > 3;
		infoEnabled = logLevel > 2;
		warnEnabled = logLevel > 1;
		errorEnabled = logLevel > 0;
	}

	public static void verbose(String tag, String msg) {
		if (verboseEnabled) {
			Logger2.getInstance().getDelegate()
					.verbose(tag, msg == null ? "" : msg);
		}
	}

	public static void verbose(String tag, String msg, Throwable th) {
		if (verboseEnabled) {
			Logger2.getInstance()
					.getDelegate()
					.verbose(tag, msg == null ? "" : msg, th);
		}
	}

	public static void verbose(String msg) {
		if (verboseEnabled) {
			Logger2.getInstance().getDelegate().verbose(tag, msg == null ? "" : msg);
		}
	}

	public static void verbose(String msg, Throwable th) {
		if (verboseEnabled) {
			Logger2.getInstance().getDelegate()
					.verbose(tag, msg == null ? "" : msg, th);
		}
	}

	/**
	 * Gated by verboseEnabled rather than infoEnabled, so debug output switches together with
	 * verbose output.
	 */
	public static void debug(String tag, String msg) {
		if (verboseEnabled) {
			Logger2.getInstance().getDelegate()
					.debug(tag, msg == null ? "" : msg);
		}
	}

	public static void debug(String tag, String msg, Throwable th) {
		if (verboseEnabled) {
			Logger2.getInstance()
					.getDelegate()
					.debug(tag, msg == null ? "" : msg, th);
		}
	}

	public static void debug(String msg) {
		if (verboseEnabled) {
			Logger2.getInstance().getDelegate().debug(tag, msg == null ? "" : msg);
		}
	}

	public static void debug(String msg, Throwable th) {
		if (verboseEnabled) {
			Logger2.getInstance().getDelegate().debug(tag, msg == null ? "" : msg, th);
		}
	}

	public static void error(String tag, String msg) {
		if (errorEnabled) {
			Logger2.getInstance().getDelegate()
					.error(tag, msg == null ? "" : msg);
		}
	}

	public static void error(String tag, String msg, Throwable th) {
		if (errorEnabled) {
			Logger2.getInstance()
					.getDelegate()
					.error(tag, msg == null ? "" : msg, th);
		}
	}

	public static void error(String msg) {
		if (errorEnabled) {
			Logger2.getInstance().getDelegate().error(tag, msg == null ? "" : msg);
		}
	}

	public static void error(String msg, Throwable th) {
		if (errorEnabled) {
			Logger2.getInstance().getDelegate().error(tag, msg == null ? "" : msg, th);
		}
	}

	// Logs a long message in chunks of at most 4000 characters
	public static void debugLong(String tag, String msgLong) {
		// Unlike the other methods, a null msgLong is not replaced, so trim throws
		// NullPointerException when verbose logging is on; a message that is blank after trimming
		// logs nothing.
		if (verboseEnabled) {
			msgLong = msgLong.trim();
			for (int i = 0; i < msgLong.length();) {
				String msg = "";
				// Example: a 9000-character message is logged as characters 0–3999, then
				// 4000–7999, then the last 1000 through this branch; each chunk is trimmed again,
				// so whitespace at chunk edges is dropped.
				if (msgLong.length() <= i + 4000) {
					msg = msgLong.substring(i);
					debug(tag, msg.trim());
					break;
				} else {
					msg = msgLong.substring(i, i + 4000);
					i += 4000;
					debug(tag, msg.trim());
				}
			}
		}

	}

}
