package stacktrace;

/**
 * A way of shortening a stack trace.
 */
public interface StackTraceTrimmer {

  /**
   * Returns the trimmed frames, or the given array when nothing is removed.
   */
  StackTraceElement[] trim(StackTraceElement[] elems);
}
