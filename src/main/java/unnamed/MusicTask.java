package unnamed;

/**
 * Runs startMusic on a separate thread.
 */
final class MusicTask implements Runnable {
  // filename of sound to load
  private final String music;
  // flag for loop
  private final boolean loop;
  // grabbing parent who started thread
  private final SoundManager master;
  
  MusicTask(SoundManager master, String music, boolean loop) {
    this.master = master;
    this.music = music;
    this.loop = loop;
  }
  
  public final void run() {
    SoundManager.runMusicTask(master, music, loop);
  }
}
