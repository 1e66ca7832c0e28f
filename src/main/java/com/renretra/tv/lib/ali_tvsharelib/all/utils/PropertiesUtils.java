/*
 * Helpers that fill a Properties object in place and return that same object so calls can be
 * chained.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.support.annotation.Nullable;

import java.util.Properties;

public class PropertiesUtils {

	public static Properties merge(Properties output, @Nullable Properties appender) {
		Preconditions.checkNotEmptyFlag(output != null);
		if(appender != null) {
			// stringPropertyNames also includes keys that come from the appender's defaults, and a
			// key already in output is overwritten.
			for(String key: appender.stringPropertyNames()) {
				output.setProperty(key, appender.getProperty(key));
			}
		}
		return output;
	}

	/**
	 * Pairs are given flat as key, value, key, value. For example, ("a","1","b","") stores only
	 * a=1, because putIfValid drops the pair with the empty value.
	 */
	public static Properties putPairs(Properties output, String ...keysAndValues) {
		Preconditions.checkNotEmptyFlag(output != null);
		Preconditions.checkNotEmptyFlag(keysAndValues != null);
		Preconditions.checkNotEmptyFlag(keysAndValues.length >= 0);
		Preconditions.checkTrue("length should be even", keysAndValues.length % 2 == 0);

		for(int i=0; i < keysAndValues.length/2; i++) {
			putIfValid(output, keysAndValues[2*i], keysAndValues[2*i+1]);
		}
		return output;
	}

	public static void putIfValid(Properties output, String key, String value) {
		Preconditions.checkNotEmptyFlag(output != null);
		// A pair is stored only when both key and value are non-null and non-empty, so an existing
		// entry is never cleared by an empty value.
		if(StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(value)) {
			output.setProperty(key, value);
		}
	}
}
