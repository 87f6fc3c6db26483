package unnamed;

/**
 * Does nothing for the given time, then finishes. A delay of 0 finishes on its first update.
 */
public final class DelayAction extends Action {
	
	public final static DelayAction create(long time) {
		return new DelayAction(time);
	}
	
	private DelayAction(long time) {
		// The delay uses the same unit as the delta that update receives.
		this.duration = time;
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the delay finished, starts counting from 0.
		advance(delta);
		super.update(node, delta);
	}
}
