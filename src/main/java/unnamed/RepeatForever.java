package unnamed;

/**
 * Runs an action over and over and never finishes. A finished inner action restarts itself on
 * its next update. The duration is that of one pass.
 */
public final class RepeatForever extends Action {
	// repeated action
	private Action action = null;
	
	public final static RepeatForever create(Action inner) {
		return new RepeatForever(inner);
	}
	
	private RepeatForever(Action inner) {
		this.action = inner;
		// One pass, not endless, so the Sequence and SpawnAction totals that include this stay
		// finite.
		this.duration = inner.getDuration();
	}
	
	public final void update(Node node, long delta) {
		// Never sets done, so a Sequence holding this never moves past it.
		started = true;
		action.update(node, delta);
	}
}
