/*
 * Slot that reveals the game's animation image by setting it visible; it never hides it.
 */
package com.renrolia.pizzacut;

import unnamed.Slot;

final class ShowPanel implements Slot {

    private final PizzaCutGame game;
    
    ShowPanel(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Shows the animation image.
	 */
	public final void execute() {
		game.animationImage.visible = true;
	}
	
}
