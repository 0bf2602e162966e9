package database.binding;

/**
 * Exception that is thrown when data binding fails for some reason
 *
 */
public class BindingException extends RuntimeException {

    /**
     * Creates a new binding exception
     */
    public BindingException(String message) {
        super(message);
    }

    /**
     * Creates a new binding exception
     */
    public BindingException(String message, Throwable cause) {
        // Keeps the underlying cause so the original stack trace stays reachable.
        super(message, cause);
    }
}
