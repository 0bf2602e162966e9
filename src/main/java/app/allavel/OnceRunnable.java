package app.allavel;

/** Holds a pending task and runs it once while not paused. */
public class OnceRunnable {
  private boolean paused = false;
  private Runnable pendingTask;

  private void runIfReady() {
    if (pendingTask == null || paused) return;
    // The task is cleared before it runs, so a task scheduled from inside run() is kept rather
    // than wiped.
    Runnable local = pendingTask;
    pendingTask = null;
    local.run();
  }

  /** Schedules this runnable to run this value only once. */
  public void schedule(Runnable task) {
    pendingTask = task;
    // Run it once we can run it
    runIfReady();
  }

  public boolean isPaused() {
    return paused;
  }

  /** Sets the paused state of this task. Will be immediately ran if unpaused. */
  public void setPaused(boolean pause) {
    paused = pause;
    runIfReady();
  }
}
