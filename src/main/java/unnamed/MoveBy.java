package unnamed;

/**
 * Moves a node in a straight line by a fixed amount from its position when the action starts, at
 * an even speed. The amount is only read, so one point can be shared by many moves.
 */
public final class MoveBy extends Action {
	// distance to travel
	private IntPoint offset = null;
	// position when the action started
	private IntPoint startPosition = new IntPoint();
	
	public final static MoveBy create(IntPoint offset, long time) {
		return new MoveBy(offset, time);
	}
	
	private MoveBy(IntPoint _offset, long time) {
		this.offset = _offset;
		this.duration = time;
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the move finished, starts again from where the node is
		// now, so each run moves it by the amount again.
		if (!done && started) {
			elapsed += delta;
		} else {
			started = true;
			done = false;
			elapsed = 0L;
			startPosition.copyFrom(node.position);
		}
		if (elapsed < duration) {
			int x = startPosition.x + (int)(offset.x * elapsed / duration);
			int y = startPosition.y + (int)(offset.y * elapsed / duration);
			node.setOffset(x, y);
		} else {
			// Ends exactly the full amount away, however the elapsed time fell.
			node.setOffset(startPosition.x + offset.x, startPosition.y + offset.y);
		}
		super.update(node, delta);
	}
}
