package unnamed;

/**
 * Runs its actions together on the same node, each with the same time step. It finishes when
 * all of them have finished; its duration is the longest of theirs.
 */
public final class SpawnAction extends Action {
	// actions run together
	private Action[] actions = null;
	// which actions finished in this run; they get no more updates until the next run
	private boolean[] finished = null;
	
	public SpawnAction(Action[] list) {
		this.actions = list;
		// One flag per action, at the same index, all false at first.
		this.finished = new boolean[list.length];
		for (int i = 0; i < list.length; ++i) {
			// An empty list keeps duration 0 and finishes on its first update.
			if (list[i].getDuration() > this.duration) {
				this.duration = list[i].getDuration();
			}
		}
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after all finished, runs every action again.
		if (advance(delta)) {
			for (int i = 0; i < finished.length; ++i) {
				finished[i] = false;
			}
		}
		boolean all = true;
		for (int i = 0; i < actions.length; ++i) {
			if (!finished[i]) {
				actions[i].update(node, delta);
				// A finished action gets no more updates, so it cannot restart itself while the
				// others are still running.
				if (actions[i].done) {
					finished[i] = true;
				} else {
					all = false;
				}
			}
		}
		if (all) {
			done = true;
			started = false;
		}
	}
}
