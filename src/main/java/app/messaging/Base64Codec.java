/*
 * Converts strings to and from Base64, using UTF-8 on both sides and Android's NO_WRAP flag so
 * encoded output has no line breaks; DeviceService uses it to turn tags into database path
 * segments.
 */
package app.messaging;

import java.nio.charset.StandardCharsets;

public class Base64Codec {

    public static String decodeBase64(final String encoded) {
        byte[] data = android.util.Base64.decode(encoded.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String encodeBase64(final String toEncode) {
        byte[] data = android.util.Base64.encode(toEncode.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        return new String(data, StandardCharsets.UTF_8);
    }
}
