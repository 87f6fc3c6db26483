package com.renrolia.pizzacut;

import unnamed.Slot;

/**
 * Moves the board sprite back and forth; swingAngle runs from -1 to 2 and reverses at each end.
 */
final class SwingSprite implements Slot {

	/**
	 * Swings the pizza sprite.
	 */
	public final void execute() {
		PizzaCutGame.boardImage.setRotation(PizzaCutGame.swingAngle);
		/* moves pizza sprite. */
		
		double angle = Math.toRadians(PizzaCutGame.swingAngle);
		// The index is read as degrees, so the offset stays small: sin(1 degree) times half the
		// height.
		double offset = Math.sin(angle);
		offset *= PizzaCutGame.boardImage.height >> 1;
		/* settings a new point in the center of the swing. */
		PizzaCutGame.boardImage.setPosition((int)(PizzaCutGame.swingCenter.x - offset),
			(int)(PizzaCutGame.swingCenter.y - offset));
		
		if (PizzaCutGame.swingForward) {
			if (++PizzaCutGame.swingAngle > 1) {
				PizzaCutGame.swingForward = false;
			}
		}
		else if (--PizzaCutGame.swingAngle < 0) {
			PizzaCutGame.swingForward = true;
		}		
	}
	
}
