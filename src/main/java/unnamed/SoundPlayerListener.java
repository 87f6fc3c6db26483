package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Reacts to end and stop events of one player. For effects, loop set means the player is released
 * when playback finishes.
 */
final class SoundPlayerListener implements PlayerListener {
  // filename of loaded sound
  public String sound = "";
  // unloads the sound when playback ends
  public boolean loop = false;
  // set from the music loop flag; end of media is then ignored
  public boolean intro = false;
  
  
  public final void playerUpdate(Player player, String event, Object eventData) {
    // Closed players and players in state 0 are ignored.
    if(event.equals(PlayerListener.CLOSED) || player.getState() == 0) return;
    if(event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED)) {
      // end of media is ignored while intro is set
      if(intro && !event.equals(PlayerListener.STOPPED)) return;
      if(loop) {
          SoundManager.getInstance().unloadEffect(sound);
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
