package com.renrolia.pizzacut;

import unnamed.Slot;
import unnamed.SoundManager;

/**
 * Shows the play area, enables the knife and resumes all actions on the game layer.
 */
final class StartGame implements Slot {

    private final PizzaCutGame game;
    
    StartGame(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Starts the game, making it possible for the player to start
	 * to cut.
	 */
	public final void execute() {
		SoundManager.getInstance().playMusicLoop(game.musicName);
		game.gameLayer.visible = true;
		game.buttonGroup.visible = true;
		game.knifeButton.enabled = true;
		game.gameLayer.resumeAll(true);
		
		// Notifications are held back once play begins.
		NotificationPopup.delayNotifications();
	}
	
}
