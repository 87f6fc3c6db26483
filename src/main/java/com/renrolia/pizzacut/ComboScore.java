/*
 * Callback that turns a finished streak into points: a combo above 1, while the target is not yet
 * reached, shows a centred banner at z 1000 and adds the combo to the score.
 */
package com.renrolia.pizzacut;

import unnamed.Callback;
import unnamed.Engine;
import unnamed.Node;

final class ComboScore implements Callback {

    private final PizzaCutGame game;
    
    ComboScore(PizzaCutGame gameState) {
        this.game = gameState;
    }
    
    /**
	 * Shows the combo banner, adds the combo to the score and resets it.
	 */
	public final void run(Node sender) {
		if (PizzaCutGame.combo > 1 && !game.targetReached) {
			TextBanner banner = new TextBanner(Localizer.format("COMBO {}",
				new String[]{ String.valueOf(PizzaCutGame.combo) }), "font1.fnt");
			banner.setPosition(Engine.screenWidth >> 1, Engine.screenHeight >> 1);
			PizzaCutGame.activeScreen.addChild(banner, 1000);
			PizzaCutGame.score += PizzaCutGame.combo;
		}
		// Reset runs on every call, so a combo of 1, or one earned after the target, is dropped
		// unscored.
		PizzaCutGame.combo = 0;
	}
	
}
