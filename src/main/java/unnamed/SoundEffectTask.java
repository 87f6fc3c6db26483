package unnamed;

// wrapper for threads
final class SoundEffectTask implements Runnable {
  // name of effect file
  private final String effect;
  // passed on to the effect listener's unloadOnEnd flag
  private final boolean unloadOnEnd;
  // link to parent who started thread
  private final SoundManager master;
  
  SoundEffectTask(SoundManager master, String effect, boolean unloadOnEnd) {
    this.master = master;
    this.effect = effect;
    this.unloadOnEnd = unloadOnEnd;
  }
  
  public final void run() {
    SoundManager.runEffectTask(master, effect, unloadOnEnd);
  }
}
