package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Slot;

/**
 * Restarts the game in the same mode with the current lives, starting at score 1 and round 1.
 */
final class NewGameAction implements Slot {
    
    private final PizzaCutGame game;
    
    /**
     * Creates a new <code>NewGameAction</code> for the
     * given game state.
     * 
     * @param gameState the game state
     */
    NewGameAction(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    public final void execute() {
        Director.getInstance().replaceScene(new PizzaCutGame(game.gameMode, PizzaCutGame.lives, 1, 1));
    }
    
}
