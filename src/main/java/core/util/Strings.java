/*
 * Static null-or-empty string checks: nullIfEmpty turns an empty string into null by way of
 * isNullOrEmpty, and returns any other string, even one made only of spaces, unchanged.
 */
package core.util;

import java.util.logging.Logger;

/**
 * Static utility methods for strings.
 */

final class Strings {
    private static final Logger logger = Logger.getLogger(Strings.class.getName());
    private static final Marker marker = createMarker();

    static String nullIfEmpty(final String string) {
        return isNullOrEmpty(string) ? null : string;
    }

    private static Marker createMarker() {
        return new MarkerImpl();
    }

    static boolean isNullOrEmpty(final String string) {
        return ((string == null) || string.isEmpty());
    }
    private Strings() {
    }

    private static final class MarkerImpl implements Marker {
    }
}
