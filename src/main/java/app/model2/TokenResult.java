package app.model2;

/**
 * Abstract holder of a token and an error, both supplied by subclasses.
 */
public abstract class TokenResult {

    public abstract String getToken();

    public abstract Exception getError();
}
