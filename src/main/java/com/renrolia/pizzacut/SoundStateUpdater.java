package com.renrolia.pizzacut;

import unnamed.Slot;

final class SoundStateUpdater implements Slot {

	private final HelpScreen game;

	SoundStateUpdater(HelpScreen HelpScreen) {
		game = HelpScreen;
	}

	public final void execute() {
		// active2 means scrolled to the top and pressed means scrolled to the bottom; in either
		// case the matching arrow stays hidden.
		if (game.textList.scrollOffset.y <= 0) {
			game.active2 = true;
		} else {
			if (game.active2) // to set the visibility that because some
			// immediate setting of visibility
			{
				game.arrow.visible = game.arrowDown.visible;
			}
			game.active2 = false;
		}
		if (game.textList.scrollOffset.y >= game.scrollRange) {
			game.pressed = true;
		} else {
			if (game.pressed) // to set the visibility that because some
			// immediate setting of visibility
			{
				game.arrowDown.visible = game.arrow.visible;
			}
			game.pressed = false;
		}

		// Each call toggles the arrow, so calling this on a timer makes it blink.
		game.arrow.visible = game.active2 ? false : !game.arrow.visible;
		game.arrowDown.visible = game.pressed ? false
				: !game.arrowDown.visible;
	}

}
