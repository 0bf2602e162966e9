package scheduler;

/**
 * The user state that an event is dispatched with.
 */
public interface AuthViewModel {
}
