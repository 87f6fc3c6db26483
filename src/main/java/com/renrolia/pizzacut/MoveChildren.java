package com.renrolia.pizzacut;

import unnamed.ArgCallback;
import unnamed.IntPoint;
import unnamed.Node;

/**
 * Sets each child's rotation to the x value of the given point.
 */
final class MoveChildren implements ArgCallback {

	/**
	 * Applies the x value of the point to every child of the sender.
	 */
	public final void run(Node sender, Object point) {
		for (int i = 0; i < sender.children.size(); i++) {
			((Node)sender.children.elementAt(i)).setRotation
				(((IntPoint)point).x);
		}
	}
	
}
