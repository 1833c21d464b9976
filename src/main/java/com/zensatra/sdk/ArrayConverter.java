/*
 * Converts between Java arrays and JSON. deserialize builds a typed array from an
 * org.json.alipay.a_2 value, converting each item through JsonDeserializer to the component type.
 * serialize turns any array into an ArrayList of JsonConverter.toJson results.
 */
package com.zensatra.sdk;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ArrayConverter implements Serializer, Deserializer {

    @Override
    public Object deserialize(Object object, Type type) {
        Class<?> check = org.json.alipay.a_2.class;
        // Only that exact class is accepted; subclasses and any other input return null.
        if (!object.getClass().equals(check)) {
            return null;
        }

        org.json.alipay.a_2 json = (org.json.alipay.a_2) object;

        Class<?> componentType = null;
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        } else {
            // type must then be a Class; its component type, for example int for int[], types the
            // new array.
            componentType = ((Class<?>) type).getComponentType();
        }

        // json.a() sizes the new array, and json.a(i) supplies slot i.
        int length = json.a();
        Object object2 = Array.newInstance(componentType, length);
        for (int i = 0; i < length; i++) {
            Object value = json.a(i);
            Object component = JsonDeserializer.deserialize(value, componentType);

            Array.set(object2, i, component);
        }
        return object2;
    }

    @Override
    public boolean supports(Class<?> cls) {
        return cls.isArray();
    }

    @Override
    public Object serialize(Object object) {
        // Array.get boxes the items of a primitive array, so every array that supports() accepts is
        // read.
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < Array.getLength(object); i++) {
            list.add(JsonConverter.toJson(Array.get(object, i)));
        }
        return list;
    }
}
