package com.renrolia.pizzacut;

import unnamed.Engine;
import unnamed.RemoteImageSprite;
import unnamed.Slot;
import unnamed.SoundManager;

/**
 * Toggles sound after the release slide ends. The order of swapping icons, flipping pause and
 * resetting offsets is tied to MainMenuScreen.
 */
final class SoundToggleListener implements Slot {

    private final MainMenuScreen menu;

    SoundToggleListener(MainMenuScreen menuScreen) {
        menu = menuScreen;
    }

    public void execute()
	{
		// Swaps which icon is shown, keeping exactly one visible.
		menu.soundOnIcon.visible = !menu.soundOnIcon.visible;
		menu.soundOffIcon.visible = !(menu.soundOffIcon.visible);				
	    SoundManager.getInstance().setPaused(!SoundManager.getInstance().isPaused());
		// Restarts the menu track after pause is flipped.
		SoundManager.getInstance().playMusicLoop("menu" + Config.fileExtension);	
		// Puts both icons back at their rest heights so the next drag starts from the same place.
		menu.soundOnIcon.setPosition(Engine.screenWidth , Engine.screenHeight - menu.soundOnIcon.height + (menu.soundOnIcon.height >> 2));
		menu.soundOffIcon.setPosition(Engine.screenWidth , Engine.screenHeight - (menu.soundOnIcon.height / 3));
	}
}
