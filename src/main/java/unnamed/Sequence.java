package unnamed;

/**
 * Runs its actions one after another on the same node. A finished action hands over to the next
 * one on the following update, and the leftover time is dropped. The sequence finishes with its
 * last action; one holding a RepeatForever never finishes.
 */
public final class Sequence extends Action {
	// actions in the order they run
	private Action[] actions = null;
	// index of the running action
	private int index = 0;
	
	public final static Sequence create(Action[] list) {
		return new Sequence(list);
	}
	
	private Sequence(Action[] list) {
		this.actions = list;
		// The total is the sum of the parts, so a later action can wait for this whole sequence.
		for (int i = 0; i < list.length; ++i) {
			this.duration += list[i].getDuration();
		}
	}
	
	public final void update(Node node, long delta) {
		// The first call, or a call after the sequence finished, starts again from the first
		// action. A finished action restarts itself on its next update.
		if (advance(delta)) {
			index = 0;
		}
		if (index < actions.length) {
			// A RepeatForever never sets done, so the actions after it never run.
			Action current = actions[index];
			current.update(node, delta);
			if (current.done) {
				++index;
			}
		}
		// An empty list also lands here, so the sequence finishes on its first update.
		if (index >= actions.length) {
			done = true;
			started = false;
		}
	}
}
