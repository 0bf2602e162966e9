/*
 * Base for wrappers whose toString prints the wrapped value; a null value throws.
 */
package app.model;

public abstract class ValueWrapper {

    protected ValueWrapper() {}

    protected abstract Object getValue();

    @Override
    public String toString() {
        return getValue().toString();
    }
}
