// Stand-in for fastjson's JSONObject: an ordered map of parsed JSON values with typed getters.
package com.alibaba.fastjson;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps keys in insertion order, unlike fastjson's default JSONObject, which is backed by a
 * HashMap. The typed getters convert strings and numbers when they are called.
 */
public class JSONObject extends LinkedHashMap<String, Object> {
    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        return value instanceof String ? JSON.parseObject((String) value) : (JSONObject) value;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        return value instanceof String ? (JSONArray) JSON.parse((String) value) : (JSONArray) value;
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        throw new JSONException("can not cast to boolean, value : " + text);
    }

    public Integer getInteger(String key) {
        Number number = number(key);
        return number == null ? null : number.intValue();
    }

    public Long getLong(String key) {
        Number number = number(key);
        return number == null ? null : number.longValue();
    }

    private Number number(String key) {
        Object value = get(key);
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        try {
            // Text such as "null" throws JSONException here, whereas fastjson's number cast gives
            // null for it.
            return new java.math.BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + value, e);
        }
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
