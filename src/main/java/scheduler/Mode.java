package scheduler;

/**
 * How urgently an event is to be dispatched.
 */
public enum Mode {
    DEFAULT,
    HIGHEST
}
