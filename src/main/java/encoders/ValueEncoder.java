package encoders;

import java.io.IOException;

/**
 * Encodes a value as one primitive value.
 */
public interface ValueEncoder<T> {

    void encode(T value, ValueEncoderContext ctx) throws IOException;
}
