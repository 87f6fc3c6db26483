/*
 * Run by DayEndScreen's action sequence once its banner has slid in: plays the "ganar" effect and
 * reveals the hidden ingredient pieces.
 */
package com.renrolia.pizzacut;

import unnamed.SoundManager;
import unnamed.Slot;

final class DayEndCallback implements Slot {
	
	private final DayEndScreen screen;

	DayEndCallback(DayEndScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		SoundManager.getInstance().playEffect("ganar" + Config.fileExtension);
		screen.pieceGroup.visible = true;
	}
}
