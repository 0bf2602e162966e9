package deferred;

/**
 * A value that may become available later.
 */
public interface DeferredProvider<T> {

    /**
     * The handler is called once the value is available, at once if it already is.
     */
    void whenAvailable(DeferredHandler<T> handler);

    interface DeferredHandler<T> {

        void handle(DeferredValue<T> value);
    }
}
