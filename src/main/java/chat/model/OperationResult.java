package chat.model;

/**
 * This class contains a {@link ErrorCode} that represents this result as well as the error object (exception)
 * that was produced
 * <p>
 *
 */

public class OperationResult {
    private final ErrorCode code;
    /**
     * Left null when built with only an error code; callers must check before using it.
     */
    private Exception error;

    public OperationResult(ErrorCode errorCode) {
        this.code = errorCode;
    }

    public ErrorCode getCode() {
        return code;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Save the exception that caused this failure
     */
    public OperationResult(ErrorCode errorCode, Exception error) {
        this.code = errorCode;
        this.error = error;
    }
}
