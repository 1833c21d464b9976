/*
 * Converts between Java collections and JSON. deserialize accepts only an org.json.alipay.a_2
 * value and a parameterized target type. It creates a concrete collection with createCollection
 * and adds each item after converting it to the first type argument. serialize copies any Iterable
 * into an ArrayList of JsonConverter.toJson results, and supports claims every Collection subtype.
 */
package com.zensatra.sdk;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public final class CollectionConverter implements Serializer,Deserializer {

    /**
     * Picks a concrete class by testing, in fixed order, whether cls accepts it, so the first
     * match wins. Collection and Set get HashSet, SortedSet gets TreeSet, and List gets ArrayList.
     * Any other class needs an accessible no-argument constructor, or an IllegalArgumentException
     * is thrown.
     */
    public static Collection<Object> createCollection(Class<?> cls, Type type){
        Collection<Object> collection = null;
        // Tested by identity first, because HashSet extends AbstractCollection and would otherwise
        // take the HashSet branch.
        if (cls == AbstractCollection.class) {
            // map AbstractCollection to ArrayList
            collection = new ArrayList<Object>();
        } else if (cls.isAssignableFrom(HashSet.class)) {
            collection = new HashSet<Object>();
        } else if (cls.isAssignableFrom(LinkedHashSet.class)) {
            collection = new LinkedHashSet<Object>();
        } else if (cls.isAssignableFrom(TreeSet.class)) {
            collection = new TreeSet<Object>();
        } else if (cls.isAssignableFrom(ArrayList.class)) {
            collection = new ArrayList<Object>();
        }else if (cls.isAssignableFrom(EnumSet.class)) {
            // The enum class comes from the first type argument, so EnumSet<Color> yields an empty
            // set of Color.
            Type elementType = type instanceof ParameterizedType ? ((ParameterizedType)type).getActualTypeArguments()[0] : Object.class;
            collection = EnumSet.noneOf((Class) elementType);
        }  else {
            try {
                collection = (Collection<Object>) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + cls.getName());
            }
        }
        return collection;
    }

    @Override
    public Object deserialize(Object object, Type type) {
        Class<?> check = org.json.alipay.a_2.class;
        if (!object.getClass().equals(check)) {
            return null;
        }

        Class<?> cls = TypeUtil.getRawClass(type);
        org.json.alipay.a_2 json = (org.json.alipay.a_2) object;

        // Created before the type check, so a raw type still instantiates a collection before the
        // exception below.
        Collection<Object> collection = createCollection(cls,type);

        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type itemType = pt.getActualTypeArguments()[0];

            // json.a() bounds the loop and is re-read on each pass; json.a(i) supplies item i.
            for (int i = 0; i < json.a(); i++) {
                Object value = json.a(i);
                Object item = JsonDeserializer.deserialize(value, itemType);

                collection.add(item);
            }
        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
        return collection;
    }

    @Override
    public boolean supports(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public Object serialize(Object object) {
        ArrayList<Object> list = new ArrayList<Object>();
        Iterable<Object> iterable = (Iterable<Object>) object;
        // Iteration order is kept, so a TreeSet serializes sorted and a HashSet in its hash order.
        for(Object entry : iterable){
            list.add(JsonConverter.toJson(entry));
        }
        return list;
    }
}
