package unnamed;

/**
 * Base class for timed node actions. Durations and elapsed times use the same units as the delta
 * passed to update.
 */
public abstract class Action {
  
  // counters
  public long duration = 0L, elapsed = 0L;
  // flags
  public boolean paused = false, done = false, started = false;
  
  public long getDuration() {
    return duration;
  }
  
  /**
   * Marks the action done once the elapsed time reaches the duration. Subclasses call this after
   * advancing elapsed.
   */
  public void update(Node target, long delta) {
    if(elapsed >= duration) {
      done = true;
      started = false;
    }
  }
  
  /**
   * Adds delta to elapsed. The first call, or a call after the action finished, starts a new run
   * from 0 instead and returns true.
   */
  protected final boolean advance(long delta) {
    if(!done && started) {
      elapsed += delta;
      return false;
    }
    started = true;
    done = false;
    elapsed = 0L;
    return true;
  }
  
  public void pause() {
    if(!paused) paused = true;
  }
  
  public void resume() {
    if(paused) paused = false;
  }
}
