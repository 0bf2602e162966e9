package encoders;

/**
 * Thrown when a value can't be encoded, e.g. no encoder is registered for its type.
 */
public class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }
}
