package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Slot;

/**
 * Every third round goes to the day end screen; after round 18 the game is over.
 */
final class SpawnNextLevel implements Slot {

	private final PizzaCutGame game;
    
    /**
     * Creates a new <code>SpawnNextLevel</code> for the
     * given game state.
     * 
     * @param gameState the game state
     */
    SpawnNextLevel(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Goes to the next level, the day end screen or Game Over.
	 */
	public final void execute() {
    	if(game.round<18){
    		// The check uses the round value before the increment: rounds 3, 6 and so on give 0
    		// and open the day end screen.
    		if((game.round++%3)>0){
    			Director.getInstance().replaceScene(new PizzaCutGame(game.gameMode, PizzaCutGame.lives, PizzaCutGame.score, game.round ));
        	}else{
        		Director.getInstance().replaceScene(new DayEndScreen(game.gameMode, PizzaCutGame.score, game.round));
        	}
    	}else{
    		// Cause 3 is the "all customers satisfied" ending.
    		Director.getInstance().replaceScene(new GameOverScreen(PizzaCutGame.score,game.round++,PizzaCutGame.newRecord, 3));
    	}
	}

}
