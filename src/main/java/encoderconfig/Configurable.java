package encoderconfig;

import encoders.ObjectEncoder;

/**
 * Something that encoders can be registered with; T is returned for chaining.
 */
public interface Configurable<T> {

    <U> T registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder);
}
