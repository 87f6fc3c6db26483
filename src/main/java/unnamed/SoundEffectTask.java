package unnamed;

// wrapper for threads
final class SoundEffectTask implements Runnable {
  // name of effect file
  private final String effect;
  // passed on to the effect listener's loop flag
  private final boolean zeroMedia;
  // link to parent who started thread
  private final SoundManager master;
  
  SoundEffectTask(SoundManager master, String effect, boolean zeroMedia) {
    this.master = master;
    this.effect = effect;
    this.zeroMedia = zeroMedia;
  }
  
  public final void run() {
    SoundManager.runEffectTask(master, effect, zeroMedia);
  }
}
