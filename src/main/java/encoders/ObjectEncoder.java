package encoders;

import java.io.IOException;

/**
 * Encodes a value as an object: it adds the value's named fields to the context.
 */
public interface ObjectEncoder<T> {

    void encode(T value, ObjectEncoderContext ctx) throws IOException;
}
