package scheduler;

/**
 * Told when a dispatched event is done with; the error is null on success.
 */
public interface AuthViewModel {

    void onDispatched(Exception error);
}
