package database.binding;

/**
 * An error that the database reports to a listener when it cancels it
 *
 */
public class DatabaseError {
    private final int code;
    private final String message;

    /**
     * Creates an error with the database's code and a message
     */
    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code; -3 means the database's rules refused the operation */
    public int getCode() {
        return code;
    }

    /**
     * Wraps this error in an exception that can be thrown
     */
    public BindingException toException() {
        return new BindingException("Database error: " + message);
    }
}
