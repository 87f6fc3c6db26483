package com.renrolia.pizzacut;

import unnamed.Callback;
import unnamed.Node;

/**
 * Flips the visibility of the node it runs on.
 */
final class ToggleVisible implements Callback {
	
	
	/**
	 * Toggles the visibility of the sender.
	 */
	public final void run(Node sender) {
		sender.visible = !(sender.visible);
	}
	

}
