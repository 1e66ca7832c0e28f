/*
 * Static wrappers: loadLibrary loads a native library by name, loadLibraryFromPath loads one by
 * full file path.
 */
package com.youku.player.log;

public class NativeLoader {

	public static void loadLibrary(String name) {
		System.loadLibrary(name);
	}

	public static void loadLibraryFromPath(String path) {
		System.load(path);
	}
}
