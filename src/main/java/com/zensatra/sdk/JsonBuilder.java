/*
 * Turns an object graph into JSON text by reflection, mirroring JsonBeanParser. toJsonValue passes
 * strings, numbers and booleans through, maps each List to an array, and maps any other object to
 * a JSON object of its own declared fields, recursing for every value. configure and create return
 * the same instance and change nothing.
 */
package com.zensatra.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Bean 转为 JSON 文本：new JsonBuilder().configure(); create().toJson(bean)
 * 字段名即 key，null 字段不写出，支持 JsonBeanParser 所支持的字段类型
 */
public class JsonBuilder {

    public JsonBuilder configure() {
        return this;
    }

    public JsonBuilder create() {
        return this;
    }

    public String toJson(Object bean) {
        if (bean == null) {
            // A null bean gives the JSON literal null.
            return "null";
        }
        try {
            Object json = toJsonValue(bean);
            // A top-level string is quoted and escaped. Arrays and objects print through their own
            // toString.
            return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException("JsonBuilder: " + bean.getClass().getName(), e);
        }
    }

    private Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        for (Field field : value.getClass().getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            // JSONObject.put with a null value removes the key, which is how null fields are left
            // out of the text.
            json.put(field.getName(), toJsonValue(field.get(value)));
        }
        return json;
    }
}
