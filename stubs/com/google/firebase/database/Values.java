/*
 * Part of the Firebase Realtime Database replacement (see FirebaseDatabase): turns written values
 * (strings, booleans, numbers, lists and maps) into tree nodes (String, Long, Double, Boolean or a
 * key-ordered map), nodes into plain values, and plain values into beans through their setters,
 * honouring database.binding's annotations: Column names a property, Exposed leaves a setter out,
 * Model ignores data that has no property silently (other beans log it).
 */
package com.google.firebase.database;

import android.util.Log;

import database.binding.BindingException;
import database.binding.Column;
import database.binding.Exposed;
import database.binding.Model;
import database.binding.ServerValues;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class Values {
    private static final Pattern INDEX = Pattern.compile("-?(0|[1-9][0-9]{0,9})");

    /** Keys that are 32-bit integers come first, in numeric order; then the others as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = index(a);
        Integer y = index(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    private Values() {}

    /** The children of a node (none for a leaf or nothing). */
    @SuppressWarnings("unchecked")
    static NavigableMap<String, Object> children(Object node) {
        return node instanceof NavigableMap
            ? (NavigableMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
    }

    /** A written value as a node: nulls and empty maps vanish, server timestamps become time. */
    static Object toTree(Object value, long time) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) < 1e15
                ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Collection) {
            Map<String, Object> map = new HashMap<>();
            for (Object item : (Collection<?>) value) {
                map.put(String.valueOf(map.size()), item);
            }
            value = map;
        }
        if (ServerValues.TIMESTAMP.equals(value)) {
            return time;
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toTree(entry.getValue(), time);
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** A node as plain values: a List when its keys are mostly the indexes 0..n, else a Map. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        NavigableMap<String, Object> children = children(node);
        Integer first = index(children.firstKey());
        Integer last = index(children.lastKey());
        if (first != null && first >= 0 && last != null && last < 2 * children.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(last + 1, null));
            children.forEach((key, child) -> list.set(index(key), toPlain(child)));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        children.forEach((key, child) -> map.put(key, toPlain(child)));
        return map;
    }

    /** A plain value as the given type. */
    static Object convert(Object value, Class<?> cls) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number && (cls.isPrimitive() || Number.class.isAssignableFrom(cls))) {
            Number number = (Number) value;
            if (cls == int.class || cls == Integer.class) {
                return number.intValue();
            } else if (cls == long.class || cls == Long.class) {
                return number.longValue();
            } else if (cls == double.class || cls == Double.class) {
                return number.doubleValue();
            } else if (cls == float.class || cls == Float.class) {
                return number.floatValue();
            }
        }
        if (cls == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (cls.isInstance(value)) {
            return value;
        }
        if (value instanceof Map && !cls.isPrimitive() && !cls.getName().startsWith("java.")) {
            return toBean((Map<?, ?>) value, cls);
        }
        throw new BindingException("Can't convert a value of type " + value.getClass().getName()
            + " to type " + cls.getName());
    }

    private static Object toBean(Map<?, ?> values, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new BindingException("Class " + cls.getName()
                + " has no usable constructor without arguments", e);
        }
        Map<String, Method> setters = setters(cls);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Method setter = setters.get(entry.getKey());
            try {
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                } else if (!cls.isAnnotationPresent(Model.class)) {
                    Log.w("DataSnapshot", "No setter for " + entry.getKey()
                        + " found on class " + cls.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new BindingException("Failed to set " + entry.getKey() + " on class "
                    + cls.getName(), e);
            }
        }
        return bean;
    }

    /**
     * A class's public setters by property name: setX sets property x, or the name its Column
     * gives; a setter that carries Exposed is left out.
     */
    private static Map<String, Method> setters(Class<?> cls) {
        Map<String, Method> setters = new HashMap<>();
        for (Method method : cls.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exposed.class)) {
                Column column = method.getAnnotation(Column.class);
                setters.put(column != null ? column.value()
                    : Character.toLowerCase(name.charAt(3)) + name.substring(4), method);
            }
        }
        return setters;
    }

    private static Integer index(String key) {
        if (key == null || !INDEX.matcher(key).matches()) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (Integer) (int) number : null;
    }
}
