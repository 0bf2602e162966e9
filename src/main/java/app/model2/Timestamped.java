/*
 * Abstract contract for a type exposing a long timestamp and a name.
 */
package app.model2;

public abstract class Timestamped {
    public abstract long getTimestamp();

    public abstract String getName();
}
