/*
 * Copies a Throwable and its cause chain into objects with final fields holding the message, class
 * name and trimmed stack trace, linked through cause in the same order as the original chain.
 */
package stacktrace;

import java.util.Stack;

public class ThrowableInfo {
  public final String message;
  public final String className;
  public final StackTraceElement[] stackTrace;
  public final ThrowableInfo cause;

  private ThrowableInfo(
      String message, String className, StackTraceElement[] stackTrace, ThrowableInfo cause) {
    this.message = message;
    this.className = className;
    this.stackTrace = stackTrace;
    this.cause = cause;
  }

  public static ThrowableInfo wrap(Throwable cause, StackTraceTrimmer trimmer) {
    // Reverse them using a stack
    Stack<Throwable> stack = new Stack<>();
    // The chain is pushed outermost first and popped root first, so each new node can take the
    // previously built one as its cause. For A caused by B, B is built with a null cause, then A
    // with B, and A's info is returned. A null throwable returns null.
    while (cause != null) {
      stack.push(cause);
      cause = cause.getCause();
    }
    ThrowableInfo parent = null;
    while (!stack.isEmpty()) {
      cause = stack.pop();
      parent =
          new ThrowableInfo(
              cause.getLocalizedMessage(), cause.getClass().getName(),
              trimmer.trim(cause.getStackTrace()), parent);
    }
    return parent;
  }
}
