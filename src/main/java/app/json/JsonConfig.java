/*
 * Collects JSON encoders keyed by class, split into object encoders and value encoders, plus a
 * pretty-print flag, and hands them to writers. newWriter returns a DataEncoder that builds a
 * fresh JsonObjectWriter from the current maps, default encoder and flag on every encode call. So
 * registrations made after newWriter still reach writers it already returned. Registration methods
 * return this so calls chain, and useModule lets a Configurator apply its own registrations to the
 * same instance.
 */
package app.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import encoderconfig.Configurable;
import encoderconfig.Configurator;
import encoders.DataEncoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

/**
 * Builder for JSON writers. Each type is in at most one of the two maps: object encoders in
 * encoders, value encoders in valueEncoders.
 */
public final class JsonConfig implements Configurable<JsonConfig> {

    /**
     * Shared fallback for every config; it never writes output, so reaching it means the value's
     * class had no registered encoder.
     */
    private static final ObjectEncoder<Object> objectEncoder = JsonConfig::throwNoEncoder;

    private static final ValueEncoder<String> stringEncoder = JsonConfig::writeString;

    private static final ValueEncoder<Boolean> booleanEncoder = JsonConfig::writeBoolean;

    /**
     * One instance shared by all JsonConfig objects and all their writers, which is why its encode
     * method is synchronized.
     */
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, ObjectEncoder<?>> encoders = new HashMap<>();

    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

    /**
     * Starts as the throwing fallback and is passed to each JsonObjectWriter together with the two
     * maps.
     */
    private ObjectEncoder<Object> defaultEncoder = objectEncoder;

    private boolean prettyPrint = false;

    /**
     * String, Boolean and Date start as value types. Registering an object encoder for one of them
     * later removes it from valueEncoders.
     */
    public JsonConfig() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    private static void throwNoEncoder(Object value, ObjectEncoderContext ctx) {
        // EncodingException must be unchecked, since this method declares no throws clause yet
        // still throws it.
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }

    private static void writeString(String value, ValueEncoderContext ctx) throws IOException {
        ctx.value(value);
    }

    private static void writeBoolean(Boolean value, ValueEncoderContext ctx) throws IOException {
        ctx.value(value);
    }

    public DataEncoder newWriter() {
        return new DataEncoder() {

            @Override
            public String encode(Object object) {
                // Returns whatever text was written so far, even if the stream-based overload
                // throws IOException partway through.
                StringWriter writer = new StringWriter();
                try {
                    encode(object, writer);
                }
                catch (IOException e) {
                    // ignored
                }
                return writer.toString();
            }

            @Override
            public void encode(Object object, Writer writer) throws IOException {
                // Every call reads the fields of the enclosing JsonConfig at that moment, so each
                // encode sees the latest registrations and pretty-print setting.
                JsonObjectWriter json = new JsonObjectWriter(writer, encoders, valueEncoders, defaultEncoder, prettyPrint);
                json.writeObject(object, false);
                // Flushes so any output the JSON writer holds reaches the caller's writer before
                // returning; the String overload reads the StringWriter right after this.
                json.flush();
            }
        };
    }

    public JsonConfig useModule(Configurator module) {
        // The module registers against this same instance, so its entries replace earlier ones for
        // the same class and are replaced by later ones.
        module.configure(this);
        return this;
    }

    public JsonConfig setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    @Override
    public <T> JsonConfig registerEncoder(Class<T> type, ObjectEncoder<? super T> encoder) {
        // put replaces any earlier object encoder for the exact class; the remove keeps the
        // one-map rule, e.g. registering an object encoder for Date drops DateEncoder.
        encoders.put(type, encoder);
        valueEncoders.remove(type);
        return this;
    }

    public <T> JsonConfig registerValueEncoder(Class<T> type, ValueEncoder<? super T> encoder) {
        // Mirror of registerEncoder: the constructor's three calls land here, and a later
        // registerEncoder for String, Boolean or Date undoes them.
        valueEncoders.put(type, encoder);
        encoders.remove(type);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {

        /**
         * The pattern appends a literal Z, so its output is right only because the static block
         * fixes the zone to UTC; for example, Date(0) formats as 1970-01-01T00:00:00.000Z.
         */
        private static final DateFormat isoFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        /**
         * Synchronized, since the one SimpleDateFormat is shared by every writer.
         */
        @Override
        public synchronized void encode(Date date, ValueEncoderContext ctx) throws IOException {
            ctx.value(isoFormat.format(date));
        }
    }
}
