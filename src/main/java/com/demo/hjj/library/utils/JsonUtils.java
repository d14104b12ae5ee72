/*
 * All calls share one Gson instance. Every parse catches any exception, logs it and returns null.
 * Because Gson itself returns null for null or empty input, a null result cannot tell bad JSON
 * apart from an empty or null document.
 */
package com.demo.hjj.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson 封装。解析失败返回 null，不抛异常。
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.log("JsonUtils", "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.log("JsonUtils", "fromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param clazz 数组类型，如 Bean[].class
     */
    public static <T> List<T> fromJsonToList(String json, Class<T[]> clazz) {
        T[] array = fromJson(json, clazz);
        // Copies into an ArrayList because Arrays.asList is fixed-size; the returned list can be
        // added to.
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * 读取 JSON 对象中一个字段的值：基本类型返回其字符串形式，对象/数组返回 JSON 文本，
     * 字段不存在、为 null 或 json 无法解析时返回 null。
     */
    public static String getFieldValue(String json, String key) {
        try {
            // If the top-level value is an array or a primitive, getAsJsonObject throws and the
            // catch returns null.
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            JsonElement element = object.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            // For example: {"message":"bad"} gives bad, {"code":12} gives 12, and {"data":{"a":1}}
            // gives the text {"a":1}.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
