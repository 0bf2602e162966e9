package deferred;

/**
 * Gives the value.
 */
public interface DeferredValue<T> {

    T get();
}
