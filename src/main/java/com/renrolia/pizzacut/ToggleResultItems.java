/*
 * Callback that flips the visibility of the game over screen's children tagged 506 to 511: four
 * labels, the button group and the new record sprite.
 */
package com.renrolia.pizzacut;

import unnamed.BitmapFontText;
import unnamed.Callback;
import unnamed.FocusGroup;
import unnamed.Node;
import unnamed.RemoteImageSprite;

final class ToggleResultItems implements Callback {
	
	/**
	 * Toggles the visibility of the score labels, the buttons and the
	 * new record image.
	 */
	public final void run(Node sender) {
		((BitmapFontText)sender.getChildByTag(506)).visible =
			!((BitmapFontText)sender.getChildByTag(506)).visible;
		((BitmapFontText)sender.getChildByTag(507)).visible =
			!((BitmapFontText)sender.getChildByTag(507)).visible;
		((BitmapFontText)sender.getChildByTag(508)).visible =
			!((BitmapFontText)sender.getChildByTag(508)).visible;
		((BitmapFontText)sender.getChildByTag(509)).visible =
			!((BitmapFontText)sender.getChildByTag(509)).visible;
		((FocusGroup)sender.getChildByTag(510)).visible =
			!((FocusGroup)sender.getChildByTag(510)).visible;
		
	    // The record sprite exists only after a new record, so a missing tag 511 is skipped; tags
	    // 506 to 510 must exist or reading them throws.
	    if (((RemoteImageSprite)sender.getChildByTag(511)) != null) {
	    	((RemoteImageSprite)sender.getChildByTag(511)).visible =
	    		!((RemoteImageSprite)sender.getChildByTag(511)).visible;
	    }
	}
	
	
}
