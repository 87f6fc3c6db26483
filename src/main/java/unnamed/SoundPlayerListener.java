package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Reacts to end and stop events of one player. For effects, unloadOnEnd set means the player is
 * released when playback finishes.
 */
final class SoundPlayerListener implements PlayerListener {
  // filename of loaded sound
  public String sound = "";
  // unloads the sound when playback ends
  public boolean unloadOnEnd = false;
  // set from the music loop flag; end of media is then ignored
  public boolean looping = false;
  
  
  public final void playerUpdate(Player player, String event, Object eventData) {
    // The CLOSED event and players already closed are ignored.
    if(event.equals(PlayerListener.CLOSED) || player.getState() == Player.CLOSED) return;
    if(event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED)) {
      // end of media is ignored while looping is set
      if(looping && !event.equals(PlayerListener.STOPPED)) return;
      if(unloadOnEnd) {
          SoundManager.unloadEffect(sound);
      } else {
        try {
          if(!event.equals(PlayerListener.STOPPED)) {
            player.stop();
          } else {
            // After a stop, the player is realized again. Any MediaException from this is
            // swallowed.
            player.realize();
          }
        } catch (MediaException me) {
          // already stopped
        }
      }
    }
  }
}
