package com.renrolia.pizzacut;

import unnamed.Slot;

final class SoundStateUpdater implements Slot {

	private final HelpScreen screen;

	SoundStateUpdater(HelpScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		// While scrolled to the top or to the bottom, the matching arrow stays hidden.
		if (screen.textList.scrollOffset.y <= 0) {
			screen.atTop = true;
		} else {
			if (screen.atTop) // to set the visibility that because some
			// immediate setting of visibility
			{
				screen.arrowUp.visible = screen.arrowDown.visible;
			}
			screen.atTop = false;
		}
		if (screen.textList.scrollOffset.y >= screen.scrollRange) {
			screen.atBottom = true;
		} else {
			if (screen.atBottom) // to set the visibility that because some
			// immediate setting of visibility
			{
				screen.arrowDown.visible = screen.arrowUp.visible;
			}
			screen.atBottom = false;
		}

		// Each call toggles the arrow, so calling this on a timer makes it blink.
		screen.arrowUp.visible = screen.atTop ? false : !screen.arrowUp.visible;
		screen.arrowDown.visible = screen.atBottom ? false
				: !screen.arrowDown.visible;
	}

}
