package com.renrolia.pizzacut;

import unnamed.Slot;

/**
 * Resets the game's nearTarget flag.
 */
final class ClearFlagAction implements Slot {
	
    private final PizzaCutGame game;
    
    /**
     * Creates a new <code>ClearFlagAction</code> for the
     * given game state.
     * 
     * @param gameState the game state
     */
    ClearFlagAction(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Clears the user progress flag.
	 */
	public final void execute() {
		game.nearTarget = false;
	}
	
}
