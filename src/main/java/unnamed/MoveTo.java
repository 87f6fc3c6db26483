package unnamed;

/**
 * Moves a node in a straight line from its position when the action starts to a fixed target,
 * at an even speed. The target point is only read.
 */
public class MoveTo extends Action {
	// where the node ends, or how far it moves when relative
	private IntPoint point = null;
	private boolean relative = false;
	// position when the action started, and where it ends
	private IntPoint startPosition = new IntPoint();
	private IntPoint endPosition = new IntPoint();
	
	public static MoveTo create(IntPoint target, long time) {
		return new MoveTo(target, time, false);
	}
	
	MoveTo(IntPoint point, long time, boolean relative) {
		// Kept by reference, so a change to the point before a run starts moves that run's target.
		this.point = point;
		this.duration = time;
		this.relative = relative;
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the move finished, starts again from where the node is
		// now.
		if (advance(delta)) {
			startPosition.copyFrom(node.position);
			if (relative) {
				// The end point is fixed when the run starts; moving the node during the run does
				// not shift it.
				endPosition.set(startPosition.x + point.x, startPosition.y + point.y);
			} else {
				endPosition.copyFrom(point);
			}
		}
		if (elapsed < duration) {
			// The product is computed in long because elapsed is long. For example, moving from 0
			// to 100 over 400 ms gives 25 at 100 ms; the result truncates toward 0.
			int x = startPosition.x + (int)((endPosition.x - startPosition.x) * elapsed / duration);
			int y = startPosition.y + (int)((endPosition.y - startPosition.y) * elapsed / duration);
			node.setPosition(x, y);
		} else {
			// Places the node exactly on the end point, however the elapsed time fell.
			node.setPosition(endPosition.x, endPosition.y);
		}
		super.update(node, delta);
	}
}
