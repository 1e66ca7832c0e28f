// Stand-in for fastjson's JSON facade. Hands the work on to Gson: JSONObject and JSONArray
// trees for untyped parses, beans for typed ones, @JSONField names and serialize/deserialize
// flags honoured.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                JSONField annotation = field.getAnnotation(JSONField.class);
                return annotation != null && !annotation.name().isEmpty() ? annotation.name() : field.getName();
            })
            .addSerializationExclusionStrategy(exclusion(true))
            .addDeserializationExclusionStrategy(exclusion(false))
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonSerializer<JSONObject>) (src, type, context) -> toTree(src))
            .registerTypeHierarchyAdapter(JSONArray.class,
                    (JsonSerializer<JSONArray>) (src, type, context) -> toTree(src))
            .create();

    private static ExclusionStrategy exclusion(final boolean serializing) {
        return new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                JSONField annotation = f.getAnnotation(JSONField.class);
                return annotation != null && !(serializing ? annotation.serialize() : annotation.deserialize());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
    }

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        return fromTree(tree(text));
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType());
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return parseObject(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    private static <T> T parseObject(String text, Type type) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement tree = tree(text);
            alternates(tree, type);
            return GSON.fromJson(tree, type);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** Copies a field's alternate key to its name when only the alternate is present. */
    private static void alternates(JsonElement element, Type type) {
        if (element == null || type == null) {
            return;
        }
        if (element.isJsonArray()) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0]
                    : type instanceof Class && ((Class<?>) type).isArray() ? ((Class<?>) type).getComponentType() : null;
            for (JsonElement e : element.getAsJsonArray()) {
                alternates(e, item);
            }
            return;
        }
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : null;
        if (!element.isJsonObject() || raw == null || raw.getName().startsWith("java.")) {
            return;
        }
        JsonObject object = element.getAsJsonObject();
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                JSONField a = f.getAnnotation(JSONField.class);
                String name = a != null && !a.name().isEmpty() ? a.name() : f.getName();
                if (a != null && !object.has(name)) {
                    for (String alt : a.alternateNames()) {
                        if (object.has(alt)) {
                            object.add(name, object.get(alt));
                            break;
                        }
                    }
                }
                alternates(object.get(name), f.getGenericType());
            }
        }
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object instanceof Map || object instanceof List ? toTree(object) : GSON.toJsonTree(object));
    }

    private static JsonElement tree(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object fromTree(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), fromTree(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(fromTree(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return new BigDecimal(text);
            }
            BigDecimal number = new BigDecimal(text);
            // Integers wider than 63 bits come back as BigDecimal here, whereas fastjson gives
            // BigInteger for them.
            if (number.toBigInteger().bitLength() > 63) {
                return number;
            }
            long value = number.longValue();
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        return primitive.getAsString();
    }

    private static JsonElement toTree(Object value) {
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(toTree(item));
            }
            return array;
        }
        return GSON.toJsonTree(value);
    }
}
