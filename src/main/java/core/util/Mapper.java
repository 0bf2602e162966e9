package core.util;

/**
 * Maps a value of one type to a value of another type.
 */
public interface Mapper<F, T> {
    /**
     * Returns the mapped value for one input; implementations decide how null input is handled.
     */
    T apply(F input);
}
