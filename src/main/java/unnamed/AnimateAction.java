/*
 * Plays a flipbook on a RemoteImageSprite by setting its frame, one after another, to each name in
 * a TokenList, with each frame looked up through SpriteFrameCache. animation.count is how long
 * each frame is held, so a run lasts count times the number of tokens. Each update adds delta, and
 * once elapsed reaches count it shows the next frame and sets elapsed back to zero.
 */
package unnamed;

public final class AnimateAction extends Action {
  // cached position for iteration
  private int frameIndex = 0;
  // cached index of current frame
  private int lastFrameIndex = -1;
  // flag for restore sprite to original frame
  private boolean restoreOriginal = true;
  // source animation
  private TokenList animation = null;
  // reference to revert frame if changed
  private SpriteFrame originalFrame = null;
  
  public final static AnimateAction create(TokenList source) {
    return new AnimateAction(source);
  }
  
  private AnimateAction(TokenList animation) {
    this.animation = animation;
    this.restoreOriginal = false;
    // For example, a count of 100 with 4 tokens gives a duration of 400.
    this.duration = animation.count * animation.tokens.length;
  }
  
  public final void update(Node node, long delta) {
    // flipbook
    RemoteImageSprite target = (RemoteImageSprite)node;
    if(!done && started) {
      elapsed += delta;
    } else {
      started = true;
      done = false;
      elapsed = 0L;
      frameIndex = 0;
      lastFrameIndex = -1;
      if(restoreOriginal && originalFrame == null) {
        // cache before modification
        originalFrame = target.frame;
      }
    }
    // Elapsed is set to zero rather than reduced by count, so any overshoot is dropped. With delta
    // 130 and count 100, each frame lasts exactly one update.
    if(elapsed >= animation.count) {
      elapsed = 0L;
      if(restoreOriginal && frameIndex >= animation.tokens.length) {
        if(originalFrame != null) target.frame = originalFrame;
        done = true;
        return;
      }
      if(frameIndex != lastFrameIndex) {
        target.frame = SpriteFrameCache.getInstance().getSpriteFrame(animation.tokens[frameIndex]);
        lastFrameIndex = frameIndex;
      }
      ++frameIndex;
      if(restoreOriginal == false && frameIndex >= animation.tokens.length) {
        done = true;
        return;
      }
    }
  }
}
