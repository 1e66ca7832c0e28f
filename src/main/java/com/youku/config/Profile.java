/*
 * Holds process-wide settings in static fields; init marks the profile started, stores the SDK
 * name, package name and context, then initializes the PlayerEgg singleton, which reads its
 * preferences through the context just stored.
 */
package com.youku.config;

import android.content.Context;

import com.youku.player.log.PlayerEgg;

public class Profile {
	public static String sdkName;
	public static String packageName = "";
	public static String dataRoot = "/data/data/";
	/**
	 * Read by PlayerLog's static initializer to pick log level 5 or 1, so changing it after
	 * PlayerLog has loaded does not change that level.
	 */
	public static boolean cacheEnabled = true;
	public static boolean debugMode = false;
	public static boolean started = false;
	public static Context context;
	public static boolean analyticsEnabled = true;

	Profile() {
	}

	public static void init(String sdkName, String packageName, Context context) {
		started = true;
		Profile.sdkName = sdkName;
		Profile.packageName = packageName;
		Profile.context = context;
		// Must run after the context is assigned, because PlayerEgg.init skips its preference
		// reads while Profile.context is null.
		PlayerEgg.getInstance().init();
	}
}
