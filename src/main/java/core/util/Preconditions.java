package core.util;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public final class Preconditions {
    /**
     * Ensures that the given object is not null.
     *
     * @throws NullPointerException if {@code obj} is null
     */
    public static <T> T requireObject(T obj) {
        // Unlike the method below, this throws with no message at all.
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T reference, Object errorMessage) {
        if (reference == null) {
            // String.valueOf keeps a null message from failing here; the exception then reads
            // "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    /**
     * Ensures the truth of an expression involving the state of the calling
     * instance, but not involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessageTemplate a template for the exception message should the check fail
     * @param errorMessageArg      the argument inserted into the placeholder in the error message.
     *
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression, String errorMessageTemplate, Object errorMessageArg) {
        if (!expression) {
            // The message is formatted only on failure, so passing checks never pay the formatting
            // cost.
            throw new IllegalStateException(MessageFormatter.format(errorMessageTemplate, errorMessageArg));
        }
    }
}
