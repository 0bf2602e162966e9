package database.binding;

import java.util.Collections;
import java.util.Map;

/**
 * Placeholder values that the database resolves when it writes them.
 */
public final class ServerValues {
    /**
     * Written as a value, it becomes the database's time in milliseconds.
     */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValues() {}
}
