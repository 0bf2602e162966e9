package callback;

import o8.g_2;

/**
 * Turns one entry into a V, receiving a g_2 alongside.
 */
public interface Resolver<T, V> {

    V resolve(T entry, g_2<?> metaProviderFactory);
}
