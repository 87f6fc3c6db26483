package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Slot;

/**
 * Ends a popup after its slide-out: reports result 1 to its callback, then removes the popup from
 * the scene.
 */
final class NotificationDismissListener implements Slot {

    public void execute() {
        // Reaches the popup through tag 0x14EAA on the scene and tag 1 on the strip, the tags set
        // in showNotification.
        NotificationPopup popup=(NotificationPopup)Director.getInstance().currentLayer.getChildByTag(0x14EAA).getChildByTag(1);
		if (NotificationPopup.getCallback(popup)!=null)
		{
			NotificationCallback callback = NotificationPopup.getCallback(popup);
			callback.onResult(1);
		}	
		// Removing the strip brings on onExit, which clears the showing flag so the flusher can
		// show the next notification.
		Director.getInstance().currentLayer.removeChildByTag(0x14EAA, false);	
    }
}
