package com.renrolia.pizzacut;

import unnamed.Slot;

/**
 * The finger button appears only in phase 2 and is always placed half off the left edge.
 */
final class SlideBanner implements Slot {

    private final PizzaCutGame game;
    
    SlideBanner(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Shows the finger button when needed and places it at the left edge.
	 */
	public final void execute() {
		if (game.fingerButton != null) {
			if (!game.fingerButton.visible && game.phase == 2) {
				game.fingerButton.visible = true;
			}
			
        	game.fingerButton.setPosition(-game.fingerButton.width >> 1, 0);
		}
	}
	
}
