/*
 * Asks whether to enable sound. It shows a background image, or a gradient if that image fails to
 * load, with the prompt text and two buttons stacked from the text's position. Either button opens
 * the main menu.
 */
package com.renrolia.pizzacut;

import unnamed.BitmapFontText;
import unnamed.Director;
import unnamed.Engine;
import unnamed.Layer;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.SoundManager;
import unnamed.StateButton;
import unnamed.GradientRect;

public final class SoundPrompt extends Layer {

	public SoundPrompt() {
		// The background is loaded once to test that it exists and again to be added.
		if (RemoteImageSprite.load("menu_background.png") == null) {
			this.addChild(
					GradientRect.create(Engine.screenWidth, Engine.screenHeight,
							0x00C7D4FB, 0x006D8AFB), -10);
		} else {
			final RemoteImageSprite background = RemoteImageSprite
					.load("menu_background.png");
			background.setAnchor(50, 0);
			background.setPosition(Engine.screenWidth >> 1, 0);
			this.addChild(background);
		}

		final BitmapFontText promptText = BitmapFontText.create("Enable sounds?", "font2.fnt");
		promptText.setPosition(Engine.screenWidth >> 1, (int) (Engine.screenHeight * 0.6));

		final StateButton yesButton = StateButton.create(
				RemoteImageSprite.load("exitsi.png"),
				RemoteImageSprite.load("exitsi2.png"),
				RemoteImageSprite.load("exitsi.png"), this);
		yesButton.setPosition(promptText.position.x, promptText.position.y - promptText.height * 3);
		this.addChild(yesButton, 0, 1);

		final StateButton noButton = StateButton.create(
				RemoteImageSprite.load("exitno.png"),
				RemoteImageSprite.load("exitno2.png"),
				RemoteImageSprite.load("exitno.png"), this);
		noButton.setPosition(yesButton.position.x, yesButton.position.y - (int) (yesButton.height * 1.5D));
		this.addChild(noButton, 0, 2);

		this.addChild(promptText);
		
		Localizer.localizeTree(this, false);
	}

	public final void onButtonPressed(final Node button) {
		// The button with tag 2, the one added as noButton, pauses sound first; any other button
		// goes straight to the main menu.
		if (button.tag == 2) {
			SoundManager.getInstance().setPaused(true);
		}

		Director.getInstance().replaceScene(new MainMenuScreen());
	}
}
