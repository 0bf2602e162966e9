package app.events;

/**
 * Called with each event of the type it is registered for.
 */
public interface Listener<T> {

    void handle(T event);
}
