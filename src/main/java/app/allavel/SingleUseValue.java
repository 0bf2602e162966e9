package app.allavel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a value that only the first claim() receives.
 */
public class SingleUseValue<T> {
  private final T value;
  private final AtomicBoolean claimed = new AtomicBoolean(false);

  public SingleUseValue(T value) {
    this.value = value;
  }

  /** Gets the full value, or null if it's already been claimed. */
  public T claim() {
    T v = null;
    // The compare-and-set lets only one caller, across threads, win the claim. A null value looks
    // the same as one already claimed.
    if (claimed.compareAndSet(false, true)) {
      v = value;
    }
    return v;
  }

  /** Get the value whether it has been claimed or not. */
  public T getValue() {
    return value;
  }
}
