/*
 * Holds the app's shared executors, created once when the class loads: a fixed pool for bounded
 * background work and a single thread that runs listener tasks one at a time in submission order.
 * Each thread gets a name, so the threads of each executor can be told apart.
 */
package app.allavel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AllavelExecutors {
  public static final ExecutorService boundedExecutor =
      Executors.newFixedThreadPool(
          defaultPoolSize(),
          new NamedThreadFactory("allavel-bounded"));
  private static final ExecutorService listenerExecutor =
      Executors.newSingleThreadExecutor(
          AllavelExecutors::newListenerThread);

  private static int defaultPoolSize() {
    // Clamps the pool to 2 to 4 threads: one fewer than the core count, capped at 4 and never
    // below 2. For 8 cores min(7,4)=4; for 2 cores min(1,4)=1, which is raised to 2.
    return Math.max(2,
        Math.min(
            Runtime.getRuntime().availableProcessors() - 1,
            4));
  }

  private static Thread newListenerThread(Runnable task) {
    return new Thread(task, "allavel-message-listener");
  }

  public static void postToListener(Runnable task) {
    listenerExecutor.execute(task);
  }

  /**
   * Numbers threads from 0, e.g. "allavel-bounded-0".
   */
  private static class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger counter;

    NamedThreadFactory(String prefix) {
      this.prefix = prefix;
      this.counter = new AtomicInteger();
    }

    @Override
    public Thread newThread(Runnable r) {
      return new Thread(r, prefix + "-" + counter.getAndIncrement());
    }
  }
}
