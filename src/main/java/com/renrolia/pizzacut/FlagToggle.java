/*
 * Callback that flips cutEnabled on the PizzaCutLevel node it receives.
 */
package com.renrolia.pizzacut;

import unnamed.Callback;
import unnamed.Node;

final class FlagToggle implements Callback {
	
	public final void run(Node sender) {
		
		((PizzaCutLevel) sender).cutEnabled = !((PizzaCutLevel) sender).cutEnabled;
	}
}
