/*
 * Receives prioritized events and either dispatches them with the user's auth state or discards
 * them.
 */
package scheduler;

public interface EventHandler<T> {

    void dispatch(Prioritized<T> event, AuthViewModel userState);

    void discard(Prioritized<T> event);
}
