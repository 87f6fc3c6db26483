package unnamed;

/**
 * Moves a node in a straight line from its position when the action starts to a fixed target,
 * at an even speed. The target point is only read.
 */
public final class MoveTo extends Action {
	// where the node ends
	private IntPoint target = null;
	// position when the action started
	private IntPoint startPosition = new IntPoint();
	
	public final static MoveTo create(IntPoint target, long time) {
		return new MoveTo(target, time);
	}
	
	private MoveTo(IntPoint _target, long time) {
		this.target = _target;
		this.duration = time;
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the move finished, starts again from where the node is
		// now.
		if (!done && started) {
			elapsed += delta;
		} else {
			started = true;
			done = false;
			elapsed = 0L;
			startPosition.copyFrom(node.position);
		}
		if (elapsed < duration) {
			int x = startPosition.x + (int)((target.x - startPosition.x) * elapsed / duration);
			int y = startPosition.y + (int)((target.y - startPosition.y) * elapsed / duration);
			node.setOffset(x, y);
		} else {
			// Places the node exactly on the target, however the elapsed time fell.
			node.setOffset(target.x, target.y);
		}
		super.update(node, delta);
	}
}
