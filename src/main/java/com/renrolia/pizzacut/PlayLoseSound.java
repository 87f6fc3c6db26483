/*
 * Slot that plays the lose tune once, choosing the file by the configured extension.
 */
package com.renrolia.pizzacut;

import unnamed.Slot;
import unnamed.SoundManager;

final class PlayLoseSound implements Slot {

    /**
	 * Plays the lose sound.
	 */
	public final void execute() {
		SoundManager.getInstance().playMusic("perder" + Config.fileExtension, false);
	}

	
}
