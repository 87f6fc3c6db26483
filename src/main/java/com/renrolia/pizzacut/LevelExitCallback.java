package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Slot;

final class LevelExitCallback implements Slot {
	
	private final int kind;
	private final int slot;
	private final DayEndScreen owner;

	LevelExitCallback(DayEndScreen owner, int kind, int slot) {
		this.owner = owner;
		this.kind = kind;
		this.slot = slot;
	}


	/**
	 * kind 4 starts level 1, kind 13 starts level 2, and any other kind starts the level in slot,
	 * carrying over the points.
	 */
	public final void execute() {
		if (kind == 4) {
			Director.getInstance().replaceScene(new PizzaCutGame(1, 3, owner.points, kind));
		} else if (kind == 13) {
			Director.getInstance().replaceScene(new PizzaCutGame(2, 3, owner.points, kind));
		} else {
			Director.getInstance().replaceScene(new PizzaCutGame(slot, 3, owner.points, kind));
		}
	}
}
