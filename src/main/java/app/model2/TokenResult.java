package app.model2;

/**
 * Abstract holder of a message and an error, both supplied by subclasses.
 */
public abstract class TokenResult {

    public abstract String getMessage();

    public abstract Exception getError();
}
