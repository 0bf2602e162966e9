package scheduler;

/**
 * Optional data that travels with an event; equal handlers make equal events.
 */
public interface Handler {
}
