package com.renrolia.pizzacut;

import unnamed.Slot;

/**
 * Sets the game's flawless flag when run.
 */
final class EnableFlagAction implements Slot {
	
    private final PizzaCutGame game;
    
    /**
     * Creates a new <code>EnableFlagAction</code> for the
     * given game state.
     * 
     * @param gameState the game state
     */
    EnableFlagAction(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Enables flawless pizza flag.
	 */
	public final void execute() {
		game.flawless = true;
	}
	
}
