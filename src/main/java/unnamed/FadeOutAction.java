package unnamed;

/**
 * Lowers the node's opacity evenly from 255 to 0 through setOpacity. At 0 the color is 0, so
 * drawTree no longer draws the node or its children.
 */
public final class FadeOutAction extends Action {
	
	public FadeOutAction(long time) {
		this.duration = time;
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the fade finished, starts again from 255.
		advance(delta);
		if (elapsed < duration) {
			// For example, with a duration of 400 and elapsed at 100, the opacity is 255 - 63 =
			// 192.
			node.setOpacity(255 - (int)(255L * elapsed / duration));
		} else {
			node.setOpacity(0);
		}
		super.update(node, delta);
	}
}
