package unnamed;

/**
 * One queued pointer event. The point is in scene space, with y growing upward from the bottom
 * edge; action is 1 for a press, 2 for a drag and 3 for a release.
 */
public final class PointerEvent {
	public IntPoint point;
	/**
	 * Set only by the constructor here: 1 press, 2 drag, 3 release.
	 */
	public int action;
	
	public PointerEvent(IntPoint point, int action) {
		this.point = point;
		this.action = action;
	}
}
