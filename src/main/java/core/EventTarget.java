package core;

/**
 * Where events are run.
 */
public interface EventTarget {

    void postEvent(Runnable runnable);

    void shutdown();
}
