package app.events;

/**
 * A listener registered for the events of one type.
 */
public interface Listener<T> {
}
