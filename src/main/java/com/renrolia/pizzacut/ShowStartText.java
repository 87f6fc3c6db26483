/*
 * Slot that replaces the ready label's text with the translated START! string; the game state
 * supplies the label.
 */
package com.renrolia.pizzacut;

import unnamed.Slot;

final class ShowStartText implements Slot {

    private final PizzaCutGame game;
    
    ShowStartText(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Displays the START text.
	 */
	public final void execute() {
		game.readyLabel.setText(Localizer.translate("START!", false));
	}
	
}
