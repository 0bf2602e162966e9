package callback;

import kotlin.reflect.KProperty;

/**
 * Turns one entry into a V, receiving the KProperty alongside.
 */
public interface Resolver<T, V> {

    V resolve(T entry, KProperty<?> property);
}
