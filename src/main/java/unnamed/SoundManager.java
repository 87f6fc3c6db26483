package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Static registry of effect players and one music player. Only one player is tracked as the
 * current effect. While music is playing, that player is the music player itself.
 */
public final class SoundManager {
  // volume control for these effect
  private int volume = 90;
  
  // container for all preloaded sounds
  private final static Hashtable players = new Hashtable(3);
  
  // media time of paused music in microseconds
  private long mediaTime = 0;
  
  private final static Hashtable listeners = new Hashtable(3);
  
  private static Player musicPlayer = null;
  
  private static SoundPlayerListener musicListener = null;
  
  private static Player effectPlayer = null;
  
  private static SoundPlayerListener effectListener = null;
  
  // flag for paused state
  private boolean paused = false;
  
  // pending music flags for resume
  private String pendingMusic = null;
  private boolean pendingMusicLoop = false;
  
  // internal flag for interrupts
  private boolean resumePending = false;
  
  // singleton instance
  private static SoundManager instance = null;
  
  public final static SoundManager getInstance() {
    if(instance == null) {
      instance = new SoundManager();
    }
    return instance;
  }
  
  private SoundManager() {}
  
  /**
   * Control all sounds while interrupting
   */
  public final void setPaused(boolean flag) {
    paused = flag;
    if(flag) {
      if(isMusicPlaying()) {
        // The track and its loop flag are remembered so that unpausing restarts it from mediaTime.
        pendingMusic = musicListener.sound;
        pendingMusicLoop = musicListener.looping;
        try {
          mediaTime = musicPlayer.getMediaTime();
          // -1 means the time is unknown, so playback restarts from the beginning.
          if(mediaTime == -1L) mediaTime = 0L;
        } catch (Exception e) {
          mediaTime = 0L;
        }
      } else {
        // Music that was not playing is not resumed.
        pendingMusic = null;
      }
      stopMusic();
      stopAllEffects();
    } else {
      if(pendingMusic != null) {
        // Unpausing replays the remembered track. This may run on a separate thread, depending on
        // the flags.
        playMusic(pendingMusic, pendingMusicLoop);
        pendingMusic = null;
      }
    }
  }
  
  public final boolean isPaused() {
    return paused;
  }
  
  /**
   * Plays an effect from the start, loading its player when needed.
   */
  private void startEffect(String effectFile, boolean unloadOnEnd) {
    // While paused, effects are dropped and are not queued for later.
    if(paused) return;
    try {
      // the current effect is stopped first when flag 0x40 is set
      if(((Engine.flags & 0x40L)) != 0L) {
        if ((effectPlayer != null) && (effectPlayer.getState()==Player.STARTED)) {
          // otherSound is true when a different sound is requested than the one now playing.
          boolean otherSound = !effectFile.equals(effectListener.sound);
          if((effectPlayer!=musicPlayer)) {
            // another effect: release its player
            if(otherSound == true) {
              try {
                effectPlayer.removePlayerListener(effectListener);
                effectPlayer.stop();
                effectPlayer.close();
              } catch(MediaException e) {}
              players.remove(effectListener.sound);
              listeners.remove(effectListener.sound);
            // same effect: rewind it
            } else {
              try {
                effectPlayer.stop();
                effectPlayer.setMediaTime(0L);
              } catch (MediaException me) {
                effectPlayer.removePlayerListener(effectListener);
                effectPlayer.close();
                players.remove(effectListener.sound);
                listeners.remove(effectListener.sound);
              }
            }
          } else {
            // cutoff playing background music
            effectPlayer.removePlayerListener(effectListener);
            // The music player is closed and forgotten, so the next startMusic creates a new one.
            effectPlayer.stop();
            effectPlayer.close();
            musicPlayer = null;
            musicListener = null;
          }
          effectPlayer = null;
          effectListener = null;
        }
      }
      // retrieving effect player from dictionaries
      Player effect = (Player)players.get(effectFile);
      // Loads the player on demand. A null result means loading failed or the manager is paused.
      if (effect == null) effect = preloadEffect(effectFile);
      if (effect==null) return;
      SoundPlayerListener listener = (SoundPlayerListener)listeners.get(effectFile);
      // When set, playback end unloads the effect's player.
      listener.unloadOnEnd = unloadOnEnd;
      
      // prefetching (optional)
      try {
        if(effect.getState() != Player.PREFETCHED)
          effect.prefetch();
        effect.setMediaTime(0L);
      } catch (MediaException me) {
        // prefetch failure is ignored
      }
      
      // basic volume control, which may be unsupported
      try {
        // volume
        ((VolumeControl) effect.getControl("VolumeControl")).setLevel(volume);
      } catch (Throwable e) {
        // not supported (a null control or no such class), left blank
      }
      
      effect.start();
      effectPlayer = effect;
      effectListener = listener;
      
    } catch (Exception me) {
      Engine.logError("SAE:"+ "Exception: "+me.toString());
    }
  }
  
  /**
   * play sound as separate
   * @param effectFile
   */
  public final void playEffect(String effectFile) {
    // On BlackBerry platforms and with flag 0x200, each effect's player is released when it
    // finishes playing.
    if(((Engine.flags & 0x200L) != 0L) ||
      (Director.getInstance().platform.indexOf("BlackBerry") != - 1)
    ) {
      dispatchEffect(effectFile, true);
    } else {
      dispatchEffect(effectFile, false);
    }
  }
  
  private void dispatchEffect(String effectFile, boolean unloadOnEnd) {
    // Flag 0x800 mutes all effects.
    if((Engine.flags & 0x800L) != 0L) return;
    // Runs on the caller's thread unless threaded audio or flag 0x400 is set. Otherwise a new
    // thread is started for each effect.
    if((Engine.threadedAudio == false) && ((Engine.flags & 0x400L) == 0L)) {
      startEffect(effectFile, unloadOnEnd);
      return;
    }
    SoundEffectTask task = new SoundEffectTask(this, effectFile, unloadOnEnd);
    (new Thread(task)).start();
  }
  
  /**
   * Release all the structures 
   */
  public static void unloadEffect(String soundName) {
    // Close errors are ignored so that the map entries are always removed.
    if(players.containsKey(soundName)) {
      try {
        Player player = (Player)players.get(soundName);
        player.removePlayerListener((PlayerListener)listeners.get(soundName));
        player.close();
      } catch(Exception ce) {
      }
      players.remove(soundName);
      listeners.remove(soundName);
    }
  }
  
  /**
   * Stops every cached effect but keeps the players for reuse.
   */
  public static void stopAllEffects() {
    Enumeration keys = players.keys();
    while (keys.hasMoreElements()) {
      try {
        // get sound name from enumeration array
        String soundName = keys.nextElement().toString();
        // the key may have been removed meanwhile
        if(players.containsKey(soundName)) {
          // if we have it stored, trying to shutdown
          try {
            ((Player)players.get(soundName)).stop();
          } catch (MediaException me) {
            // not playing
          } catch (NullPointerException ne) {
            // removing stale keys
            players.remove(soundName);
            listeners.remove(soundName);
          }
        }
      } catch (Exception e) {
        // nothing we can do here
      }
    }
  }
  
  /**
   * Closes and forgets every effect player.
   */
  public static void releaseAllEffects() {
    Enumeration keys = players.keys();
    while (keys.hasMoreElements()) {
      String soundName = keys.nextElement().toString();
      try {
        Player player = (Player)players.get(soundName);
        player.removePlayerListener((PlayerListener)listeners.get(soundName));
        player.close();
      } catch(Exception ce) {
      }
      players.remove(soundName);
      listeners.remove(soundName);
    }
    System.gc();
  }
  
  /**
   * Creates and caches a realized player for the sound.
   * @param soundName
   */
  public final Player preloadEffect(String soundName) {
    if(paused || players.containsKey(soundName)) {
      return (Player)players.get(soundName);
    }
    try {
      String type = "audio/x-wav";
      if (soundName.endsWith("mid")) {
        type = "audio/midi";
      } else if(soundName.endsWith("amr")) {
        type = "audio/amr";
      } else if(soundName.endsWith("ogg")) {
        type = "audio/ogg";
      }
      Player player = Manager.createPlayer(getClass().getResourceAsStream('/'+ soundName), type);
      player.realize();
      SoundPlayerListener listener = new SoundPlayerListener();
      listener.sound = soundName;
      player.addPlayerListener(listener);
      players.put(soundName, player);
      listeners.put(soundName, listener);
    } catch (IOException ie) {
      Engine.logError("SAE:"+ "IOException "+ soundName +": "+ ie.toString());
    } catch (MediaException me) {
      Engine.logError("SAE:"+ "MediaException "+ soundName +": "+ me.toString());
    } catch (Exception e) {
      Engine.logError("SAE:"+ "Exception  "+ soundName +": "+ e.toString());
    }
    return (Player)players.get(soundName);
  }
  
  /**
   * Starts background music, or remembers it while paused.
   */
  private void startMusic(String musicFile, boolean loop) {
    // remember for resume
    if(paused) {
      // a position saved for another track does not carry over to this one
      if(!musicFile.equals(pendingMusic)) mediaTime = 0L;
      pendingMusic = musicFile;
      pendingMusicLoop = loop;
      return;
    }
    // song is already here and playing
    if((isMusicPlaying() && musicListener.sound.equals(musicFile))) {
      return;
    }
    // only one background music allowed
    stopMusic();
    
    // release a separate effect player when flag 0x40 is set
    if(
      (effectPlayer != null) && (effectPlayer != musicPlayer)
        && (((Engine.flags & 0x40L)) != 0L)
    ) {
      effectPlayer.removePlayerListener(effectListener);
      effectPlayer.close();
      players.remove(effectListener.sound);
      listeners.remove(effectListener.sound);
      
      effectListener = null;
      effectPlayer = null;
    }
    
    try {
      // Always true at this point, because stopMusic has just cleared musicListener.
      if (musicListener==null) {
        // attempt to create background music player
        try {
          String type = "audio/x-wav";
          if (musicFile.endsWith("mid")) {
            type = "audio/midi";
          } else if(musicFile.endsWith("amr")) {
            type = "audio/amr";
          } else if(musicFile.endsWith("ogg")) {
            type = "audio/ogg";
          }
          musicPlayer = Manager.createPlayer(getClass().getResourceAsStream('/'+ musicFile), type);
          musicPlayer.realize();
          musicListener = new SoundPlayerListener();
          musicListener.sound = musicFile;
          musicPlayer.addPlayerListener(musicListener);
        } catch (IOException ie) {
          Engine.logError("SAE:"+ "IOException "+ musicFile +": "+ ie.toString());
        } catch (MediaException me) {
          Engine.logError("SAE:"+ "MediaException "+ musicFile +": "+ me.toString());
        } catch (Exception e) {
          Engine.logError("SAE:"+ "Exception  "+ musicFile +": "+ e.toString());
        }
      }
      // If the player could not be created, nothing more happens. The error was already logged.
      if (musicPlayer==null) return;
      musicListener.looping = loop;
      try {
        if(musicPlayer.getState() != Player.PREFETCHED)
          musicPlayer.prefetch();
      } catch (Exception e) {
        // prefetch isnt critical
      }
      try {
        // Continues from the saved position when resuming from a pause. Otherwise the position is
        // 0.
        musicPlayer.setMediaTime(mediaTime);
      } catch (MediaException e) {
      }
      mediaTime = 0L;
      // other volume controls
      try {
        // get volume control for the music
        ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(volume);
      } catch (Throwable e) {
        // volume control is not supported (a null control or no such class)
      }
      // enforce music to loop
      musicPlayer.setLoopCount((loop ? -1 : 1));
      musicPlayer.start();
      // the music player also becomes the current effect player
      effectPlayer = musicPlayer;
      effectListener = musicListener;
    } catch (Exception me) {
      Engine.logError("SAE:"+ me.toString());
    }
  }
  
  public final void playMusic(String musicFile, boolean loop) {
    if(Engine.threadedAudio == false && ((Engine.flags & 0x400L) == 0L)) {
      startMusic(musicFile, loop);
      return;
    }
    (new Thread(new MusicTask(this, musicFile, loop))).start();
  }
  
  public final void playMusicLoop(String musicFile) {
    playMusic(musicFile, true);
  }
  
  /**
   * Closes the player, so the next startMusic creates a new one.
   */
  public static void stopMusic() {
    if(musicPlayer != null) {
      musicPlayer.removePlayerListener(musicListener);
      musicPlayer.close();
      
      // the music player was also the current effect player
      if(effectPlayer == musicPlayer) {
        effectPlayer = null;
        effectListener = null;
      }
      musicPlayer = null;
      musicListener = null;
      System.gc();
    }
  }
  
  public static boolean isMusicPlaying() {
    return musicPlayer != null && musicPlayer.getState() == Player.STARTED;
  }
  
  /**
   * Pauses playing music and remembers to resume it.
   */
  final void suspendForInterrupt() {
    // Only playing music marks a resume, so an interrupt during silence does not later start
    // music.
    if(isMusicPlaying()) {
      resumePending = true;
      setPaused(true);
    }
  }
  
  /**
   * Undoes suspendForInterrupt once. Calls without a matching suspend do nothing.
   */
  final void resumeFromInterrupt() {
    if(resumePending) {
      resumePending = false;
      setPaused(false);
    }
  }
  
  public static void shutdown() {
    stopMusic();
    releaseAllEffects();
    effectPlayer = null;
    effectListener = null;
    System.gc();
  }
  
  // wrapper for threads
  static void runEffectTask(SoundManager manager, String effectFile, boolean unloadOnEnd)
  {
    manager.startEffect(effectFile, unloadOnEnd);
  }
   
  // wrapper for threads
  static void runMusicTask(SoundManager manager, String musicFile, boolean loop)
  {
    manager.startMusic(musicFile, loop);
  }
}
