/*
 * Supplies an auth token from cache or asynchronously as a Task, and accepts listeners.
 */
package auth;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
  String getCachedToken();

  Task<String> fetchToken();

  public static interface TokenListener {
  }

  public void registerListener(TokenListener listener);
}
