package encoders;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an object, and everything it holds, as encoded text.
 */
public interface DataEncoder {

    String encode(Object object);

    void encode(Object object, Writer writer) throws IOException;
}
