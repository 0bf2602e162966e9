package encoderconfig;

/**
 * A module that registers its encoders in one go.
 */
public interface Configurator {

    void configure(Configurable<?> config);
}
