package unnamed;

/**
 * Raises the node's opacity evenly from 0 to 255 through setOpacity, which also clears the RGB
 * of its color.
 */
public final class FadeInAction extends Action {
	
	public FadeInAction(long time) {
		this.duration = time;
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the fade finished, starts again from 0.
		advance(delta);
		if (elapsed < duration) {
			// For example, with a duration of 500 and elapsed at 250, the opacity is 127.
			node.setOpacity((int)(255L * elapsed / duration));
		} else {
			node.setOpacity(255);
		}
		super.update(node, delta);
	}
}
