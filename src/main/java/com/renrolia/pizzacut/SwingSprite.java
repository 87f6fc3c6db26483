package com.renrolia.pizzacut;

import unnamed.Slot;

/**
 * Moves the pizza sprite back and forth; pieceIndex runs from -1 to 2 and reverses at each end.
 */
final class SwingSprite implements Slot {

	/**
	 * Swings the pizza sprite.
	 */
	public final void execute() {
		PizzaCutGame.pizzaImage.setOrder(PizzaCutGame.pieceIndex);
		/* moves pizza sprite. */
		
		double angle = Math.toRadians(PizzaCutGame.pieceIndex);
		// The index is read as degrees, so the offset stays small: sin(1 degree) times half the
		// height.
		double offset = Math.sin(angle);
		offset *= PizzaCutGame.pizzaImage.height >> 1;
		/* settings a new point in the center of the swing. */
		PizzaCutGame.pizzaImage.setPosition((int)(PizzaCutGame.touchPoint.x - offset),
			(int)(PizzaCutGame.touchPoint.y - offset));
		
		if (PizzaCutGame.pizzaReady) {
			if (++PizzaCutGame.pieceIndex > 1) {
				PizzaCutGame.pizzaReady = false;
			}
		}
		else if (--PizzaCutGame.pieceIndex < 0) {
			PizzaCutGame.pizzaReady = true;
		}		
	}
	
}
