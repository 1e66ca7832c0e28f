package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtils {

	/**
	 * @param text, the JSON text
	 * @param clazz, not null
	 * @return null if the string was empty or did not represent a valid object
	 */
	@Nullable
	public static<T> T parseObject(String text, Class<T> clazz) {
		// Empty or null text, and any parse failure, are logged and turned into a null result
		// instead of an exception. So null can mean either missing input or malformed JSON.
		Preconditions.checkNotEmptyFlag(clazz != null);
		T object = null;
		if(StringUtils2.isNotEmpty(text)) {
			try {
				object = JSONObject.parseObject(text, clazz);
			}catch(JSONException e) {
				LogEx.error("", "JSONException when parse " + clazz.getName() + ": " + e.toString());
			}catch(Exception e) {
				LogEx.error("", "Exception when parse " + clazz.getName() + ": " + e.toString());
			}
		}else {
			LogEx.warn("", "empty text when parse " + clazz.getName());
		}
		return object;
	}

	/**
	 *
	 * @param text, the JSON text
	 * @param clazz, the element type
	 * @return null if the string was empty or did not represent a valid array of specified object
	 */
	@Nullable
	public static<T> List<T> parseArray(String text, Class<T> clazz) {
		List<T> array = null;
		if(StringUtils2.isNotEmpty(text)) {
			try {
				// Same contract as parseObject: an empty text or any exception while parsing
				// yields null after logging.
				array = JSONObject.parseArray(text, clazz);
			}catch(JSONException e) {
				LogEx.error("", "JSONException when parse " + clazz.getName() + ": " + e.toString());
			}catch(Exception e) {
				LogEx.error("", "Exception when parse " + clazz.getName() + ": " + e.toString());
			}
		}else {
			LogEx.warn("", "empty text when parse " + clazz.getName());
		}
		return array;
	}

	@Nullable
	public static JSONObject parseJsonObject(String jsonStr) {
		JSONObject object = null;
		if(StringUtils2.isNotEmpty(jsonStr)) {
			try {
				object = JSON.parseObject(jsonStr);
			}catch(JSONException e) {
				// This variant logs the raw input text itself rather than a class name.
				LogEx.error("", "JSONException when parse " + jsonStr + ": " + e.toString());
			}catch(Exception e) {
				LogEx.error("", "Exception when parse " + jsonStr + ": " + e.toString());
			}
		}else {
			LogEx.warn("", "empty text");
		}
		return object;
	}
}
