/*
 * JSON conversion built on three shared Gson instances: one writes null fields, one leaves them
 * out, and one writes nulls but handles only @Expose fields. Parsing goes through the null-writing
 * instance. parseObject and parseMap print any failure and return null, fromJsonObject lets
 * failures propagate, and parseList returns an empty list for blank input and rethrows syntax
 * errors as IllegalArgumentException. The toJson variants choose an instance by a flag, and the
 * short-named methods at the end forward to these.
 */
package com.brirevik.android.app.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static final Gson gsonSerializeNulls = createGson(true);
    public static final Gson gson = createGson(false);
    public static final Gson gsonExpose = buildGson(true, true);

    public static Gson createGson(final boolean serializeNulls) {
        return buildGson(serializeNulls, false);
    }

    public static Gson buildGson(final boolean serializeNulls, final boolean useExpose) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }

        if (useExpose) {
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }
        return gsonBuilder.create();
    }


    /**
     * Null or empty text returns null before Gson runs; any exception from parsing, such as
     * malformed JSON or a type mismatch, is printed and also becomes null, so callers can't tell
     * bad input from missing input.
     */
    public static <T> T parseObject(String json, Class<T> type) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return gsonSerializeNulls.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> parseMap(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // Values are read as raw JsonElement so mixed types survive: primitives become their
            // string form, JSON null becomes a null entry, and objects or arrays keep their JSON
            // text. For example, {"a":1,"b":{"c":true},"d":null} gives a="1", b="{\"c\":true}",
            // d=null, in the order the parsed map iterates.
            Map<String, JsonElement> raw = gsonSerializeNulls.fromJson(json,
                    new TypeToken<Map<String, JsonElement>>() {}.getType());
            // Gson returns null for the literal text null, and that null is passed on to the
            // caller.
            if (raw == null) {
                return null;
            }
            Map<String, String> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : raw.entrySet()) {
                JsonElement value = entry.getValue();
                result.put(entry.getKey(), value == null || value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike parseObject, nothing is caught here: malformed JSON throws, and the raw Class gives
     * back an untyped Object.
     */
    public static Object fromJsonObject(String json, Class type) {
        return gsonSerializeNulls.fromJson(json, type);
    }

    public static String toJson2(Object object) {
        return toJsonFiltered(object, true);
    }

    public static String toJsonWithType(Object src, Type typeOfSrc) {
        return toJsonTyped(src, typeOfSrc, true);
    }

    /**
     * Passing typeOfSrc lets generic values such as a List of items be written with their full
     * declared type instead of only the runtime class.
     */
    public static String toJsonTyped(Object src, Type typeOfSrc, boolean isSerializeNulls) {
        Gson delegate = isSerializeNulls ? gsonSerializeNulls : gson;
        return delegate.toJson(src, typeOfSrc);
    }

    public static String toJsonFiltered(Object object, boolean isSerializeNulls) {
        Gson delegate = isSerializeNulls ? gsonSerializeNulls : gson;
        return delegate.toJson(object);
    }

    public static String toJsonExposed(Object object) {
        return gsonExpose.toJson(object);
    }

    /**
     * 解析JSON字符串为指定类型的对象List
     *
     * @param jsonStr   JSON字符串
     * @param itemClass 列表item的类型
     * @param <T>       对象类型
     * @return 解析后的对象列表，Json为空或解析结果为null则返回空列表
     * @throws IllegalArgumentException 当JSON解析失败时抛出，带有详细错误信息
     */
    public static <T> List<T> parseList(String jsonStr, Class<T> itemClass) {
        // 处理空JSON情况
        if (jsonStr == null || jsonStr.trim().isEmpty()) {
            return Collections.emptyList();
        }

        // A new default Gson is built on each call rather than using the shared instances.
        Gson gson = new Gson();
        // The List type with itemClass as its element is built at runtime because a generic
        // element type can't be named through a class literal; without it Gson would fill the list
        // with maps instead of itemClass objects.
        Type listType = TypeToken.getParameterized(List.class, itemClass).getType();

        try {
            List<T> list = gson.fromJson(jsonStr, listType);
            // 处理解析结果为null的情况
            return list != null ? list : Collections.emptyList();
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException("Invalid JSON format: " + e.getMessage(), e);
        }
    }



    /**
     * toJson writes null fields, because toJson2 calls toJsonFiltered with isSerializeNulls set to
     * true.
     */
    public static String toJson(Object object) {
        return toJson2(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return parseObject(json, type);
    }

    public static <T> List<T> toList(String json, Class<T> itemClass) {
        return parseList(json, itemClass);
    }
}
