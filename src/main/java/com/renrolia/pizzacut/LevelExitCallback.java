package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Slot;

final class LevelExitCallback implements Slot {
	
	private final int round;
	private final int mode;
	private final DayEndScreen owner;

	LevelExitCallback(DayEndScreen owner, int round, int mode) {
		this.owner = owner;
		this.round = round;
		this.mode = mode;
	}


	/**
	 * Round 4 starts mode 1, round 13 starts mode 2, and any other round keeps the current mode,
	 * carrying over the points.
	 */
	public final void execute() {
		if (round == 4) {
			Director.getInstance().replaceScene(new PizzaCutGame(1, 3, owner.points, round));
		} else if (round == 13) {
			Director.getInstance().replaceScene(new PizzaCutGame(2, 3, owner.points, round));
		} else {
			Director.getInstance().replaceScene(new PizzaCutGame(mode, 3, owner.points, round));
		}
	}
}
