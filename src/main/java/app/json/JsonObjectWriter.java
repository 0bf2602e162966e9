package app.json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

/**
 * Writes a value as JSON. Null, numbers, collections, arrays and maps are written directly; other
 * values go through the encoder registered for their exact class, enums without one are written
 * by name, and anything else goes to the fallback encoder.
 */
final class JsonObjectWriter implements ObjectEncoderContext, ValueEncoderContext {

    private final JsonWriter json;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallback;

    /**
     * Pretty printing indents nested values by two spaces. Any value may stand at the top level.
     */
    JsonObjectWriter(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                     Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallback,
                     boolean prettyPrint) {
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        json.setLenient(true);
        if (prettyPrint) {
            json.setIndent("  ");
        }
    }

    /**
     * An inline object adds its fields to the object being written instead of opening its own.
     */
    @SuppressWarnings("unchecked")
    void writeObject(Object value, boolean inline) throws IOException {
        if (value == null) {
            json.nullValue();
            return;
        }
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(value.getClass());
        ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(value.getClass());
        if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Collection || value.getClass().isArray()) {
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : null;
            int size = items != null ? items.length : Array.getLength(value);
            json.beginArray();
            for (int i = 0; i < size; i++) {
                writeObject(items != null ? items[i] : Array.get(value, i), false);
            }
            json.endArray();
        } else if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.endObject();
        } else if (valueEncoder != null) {
            valueEncoder.encode(value, this);
        } else if (objectEncoder == null && value instanceof Enum) {
            json.value(((Enum<?>) value).name());
        } else {
            if (!inline) {
                json.beginObject();
            }
            (objectEncoder != null ? objectEncoder : fallback).encode(value, this);
            if (!inline) {
                json.endObject();
            }
        }
    }

    void flush() throws IOException {
        json.flush();
    }

    @Override
    public ObjectEncoderContext add(String name, Object value) throws IOException {
        json.name(name);
        writeObject(value, false);
        return this;
    }

    @Override
    public void value(String value) throws IOException {
        json.value(value);
    }

    @Override
    public void value(boolean value) throws IOException {
        json.value(value);
    }
}
