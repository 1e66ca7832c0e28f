/*
 * Maps a string key to a value; getValue simply delegates to resolve.
 */
package com.youku.playerservice.util.lookup;

public interface Resolver<V> {
	V resolve(String key);

	/** Same as resolve. */
	default V getValue(String key) {
		return resolve(key);
	}
}
