/*
 * Builds an object of a given class from JSON text by reflection. parse wraps the text in a
 * JSONObject, and toBean makes an instance through the no-argument constructor and walks the
 * class's own declared fields. toValue converts each matching key to the field's type, calling
 * back into toBean for nested objects and list items. Inherited fields are never filled, since
 * only getDeclaredFields is read.
 */
package com.zensatra.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 文本转为 Bean：按字段名与 key 完全相同赋值，支持 String、int、long、boolean、double、
 * 嵌套 Bean 与 Bean 的 List；未知的 key 忽略，缺少的 key 保持默认值
 */
public class JsonBeanParser {

    /**
     * 不是 JSON 对象的文本返回 null
     */
    public <T> T parse(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return toBean(new JSONObject(json), clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    private <T> T toBean(JSONObject json, Class<T> clazz) {
        try {
            // The class needs a no-argument constructor, which may be private because it is made
            // accessible. Without one, the reflection error is rethrown as an
            // IllegalArgumentException naming the class.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and compiler-generated fields are never set. A key that is
                // absent or holds JSON null leaves the field at its initial value.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = toValue(json, field);
                // Null from toValue means the value could not be converted, so the field keeps its
                // default.
                if (value != null) {
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("JsonBeanParser: " + clazz.getName(), e);
        }
    }

    // 返回 null 表示该值无法转换，字段保持默认值
    private Object toValue(JSONObject json, Field field) {
        String name = field.getName();
        Class<?> type = field.getType();
        Object value = json.opt(name);
        if (type == String.class) {
            // Any JSON value becomes text here. A number 5 yields "5", and a nested object yields
            // its JSON text.
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            // The opt readers coerce numeric strings, so "12" gives 12. When the value cannot be
            // read as the type, they fall back to 0, false or NaN.
            return json.optInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.optLong(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.optBoolean(name);
        } else if (type == double.class || type == Double.class) {
            return json.optDouble(name);
        } else if (type == List.class) {
            // Lists need a JSON array and a declared element type such as List<Item>. A raw List
            // field gets null and keeps its default.
            if (!(value instanceof JSONArray) || !(field.getGenericType() instanceof ParameterizedType)) {
                return null;
            }
            // The first type argument is cast to a plain Class, so it must be a concrete class and
            // not itself parameterized.
            Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                // Only object items are kept, and numbers, strings and nulls in the array are
                // dropped. So [1, {...}] yields a one-element list.
                if (item instanceof JSONObject) {
                    list.add(toBean((JSONObject) item, itemClass));
                }
            }
            return list;
        } else if (value instanceof JSONObject) {
            return toBean((JSONObject) value, type);
        }
        return null;
    }
}
