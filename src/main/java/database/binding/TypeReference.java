package database.binding;

/**
 * Representation of a type parameter. An anonymous subclass of this class captures the type argument at runtime.
 *
 */
public abstract class TypeReference<T> {

}
