package encoders;

import java.io.IOException;

/**
 * The place a primitive value is written to.
 */
public interface ValueEncoderContext {

    void value(String value) throws IOException;

    void value(boolean value) throws IOException;
}
