/*
 * Part of the Firebase Realtime Database replacement (see FirebaseDatabase): turns written values
 * into tree nodes (String, Long, Double, Boolean or a key-ordered map), nodes into plain values,
 * and plain values into beans, honouring database.binding's annotations: Column names a property,
 * Exposed leaves a member out, Persistent refuses data that has no property, Model ignores it
 * silently (other beans log it).
 */
package com.google.firebase.database;

import android.util.Log;

import database.binding.BindingException;
import database.binding.Column;
import database.binding.Exposed;
import database.binding.Model;
import database.binding.Persistent;
import database.binding.ServerValues;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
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
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            Map<String, Object> map = new HashMap<>();
            for (Object item : (Collection<?>) value) {
                map.put(String.valueOf(map.size()), item);
            }
            value = map;
        }
        if (value.getClass().isArray()) {
            throw new BindingException("Arrays are not written; use a List");
        }
        if (!(value instanceof Map)) {
            value = fromBean(value);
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
    static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    list.add(convert(item, arguments[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> map = new HashMap<>();
                ((Map<?, ?>) value).forEach((key, item) -> map.put((String) key, convert(item, arguments[1])));
                return map;
            }
            type = raw;
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> cls = (Class<?>) type;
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
        if (cls.isEnum() && value instanceof String) {
            return enumValue(cls, (String) value);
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class cls, String name) {
        return Enum.valueOf(cls, name);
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
        Map<String, Property> properties = properties(cls);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Property property = properties.get(entry.getKey());
            try {
                if (property != null && property.setter != null) {
                    property.setter.invoke(bean,
                        convert(entry.getValue(), property.setter.getGenericParameterTypes()[0]));
                } else if (property != null && property.field != null) {
                    property.field.setAccessible(true);
                    property.field.set(bean, convert(entry.getValue(), property.field.getGenericType()));
                } else if (cls.isAnnotationPresent(Persistent.class)) {
                    throw new BindingException("No setter or field for " + entry.getKey()
                        + " found on class " + cls.getName());
                } else if (!cls.isAnnotationPresent(Model.class)) {
                    Log.w("DataSnapshot", "No setter or field for " + entry.getKey()
                        + " found on class " + cls.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new BindingException("Failed to set " + entry.getKey() + " on class "
                    + cls.getName(), e);
            }
        }
        return bean;
    }

    /** A bean as a map of its getters' and public fields' values. */
    private static Map<String, Object> fromBean(Object bean) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Map.Entry<String, Property> entry : properties(bean.getClass()).entrySet()) {
                Property property = entry.getValue();
                if (property.getter != null) {
                    map.put(entry.getKey(), property.getter.invoke(bean));
                } else if (property.field != null && Modifier.isPublic(property.field.getModifiers())) {
                    map.put(entry.getKey(), property.field.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new BindingException("Failed to read class " + bean.getClass().getName(), e);
        }
        return map;
    }

    /**
     * A class's properties by name: its fields, and its public getters (getX, isX) and setters
     * (setX) as property x; those of a name that carries Exposed are left out.
     */
    private static Map<String, Property> properties(Class<?> cls) {
        Map<String, Property> properties = new HashMap<>();
        Set<String> excluded = new HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    Property property = property(properties, excluded, field, field.getName());
                    if (property != null && property.field == null) {
                        property.field = field;
                    }
                }
            }
        }
        for (Method method : cls.getMethods()) {
            String name = method.getName();
            int parameters = method.getParameterCount();
            if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            boolean getter = parameters == 0 && method.getReturnType() != void.class
                && (name.startsWith("get") || name.startsWith("is")
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class));
            boolean setter = parameters == 1 && name.startsWith("set");
            String rest = name.substring(name.startsWith("is") ? 2 : 3);
            if ((getter || setter) && !rest.isEmpty()) {
                Property property = property(properties, excluded, method, propertyName(rest));
                if (property != null && getter) {
                    property.getter = method;
                } else if (property != null) {
                    property.setter = method;
                }
            }
        }
        properties.keySet().removeAll(excluded);
        return properties;
    }

    private static Property property(Map<String, Property> properties, Set<String> excluded,
        AnnotatedElement member, String name) {
        Column column = member.getAnnotation(Column.class);
        name = column != null ? column.value() : name;
        if (member.isAnnotationPresent(Exposed.class)) {
            excluded.add(name);
            return null;
        }
        return properties.computeIfAbsent(name, key -> new Property());
    }

    /** "Uid" is "uid", "URL" is "url": the leading capitals in lower case. */
    private static String propertyName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Integer index(String key) {
        if (key == null || !INDEX.matcher(key).matches()) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (Integer) (int) number : null;
    }

    private static final class Property {
        Method getter;
        Method setter;
        Field field;
    }
}
