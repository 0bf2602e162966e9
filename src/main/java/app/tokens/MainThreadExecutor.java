/*
 * Runs posted events on the Android main thread by queueing them on a Handler bound to the main
 * looper, in the order they are posted.
 */
package app.tokens;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import core.EventTarget;

public class MainThreadExecutor implements EventTarget {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("ThreadPoolCreation")
    public MainThreadExecutor() {}

    @Override
    public void shutdown() {
        // The main looper is never shut down here.
    }

    @Override
    public void postEvent(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
