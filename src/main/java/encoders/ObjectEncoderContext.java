package encoders;

import java.io.IOException;

/**
 * The object being written; each field is encoded the way its value's type is.
 */
public interface ObjectEncoderContext {

    ObjectEncoderContext add(String name, Object value) throws IOException;
}
