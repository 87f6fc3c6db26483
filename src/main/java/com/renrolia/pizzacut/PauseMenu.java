/*
 * Builds a modal pause overlay centred on the screen: a background, three stacked buttons and a
 * tiled shade drawn over the band above its origin. Button presses arrive in onButtonPressed and
 * are told apart by tag. The overlay receives touch only while it is in the scene. Resuming, by
 * button or by releasing the pointer outside a band around the centre, goes through the parent
 * PizzaCutGame's setPaused(false).
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFontText;
import unnamed.Director;
import unnamed.Engine;
import unnamed.FilledRect;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.Node;
import unnamed.PointerEvent;
import unnamed.RemoteImageSprite;
import unnamed.SoundManager;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.TouchDispatcher;

public final class PauseMenu extends FilledRect {
	
	private int buttonGap;
	private RemoteImageSprite background;
	private BitmapFontText soundLabel;
	private Image shadeImage;
	private StateButton soundButton;

	public PauseMenu() {
		
		super(0, 0, 0);

		this.setPosition(Engine.screenWidth >> 1, Engine.screenHeight >> 1);
		this.tag = 500;
		this.zOrder = 1000;

		// If shade.png can't be loaded, the exception is ignored and shadeImage stays null.
		try {
			
			this.shadeImage = Image.createImage("/shade.png");
			
		} catch (Exception ign) {
			
			
		}

		this.background = RemoteImageSprite.load("pausa_fondo.png");

		this.addChild(background);
		
		// Buttons are spaced by a sixth of the background height: sound at -buttonGap, main menu
		// at 0, resume at +buttonGap.
		this.buttonGap = background.height / 6;

		this.soundLabel = BitmapFontText.create("SOUND ON", "font1.fnt");
		this.soundLabel.tag = 124;
		BitmapFontText mainMenuLabel = BitmapFontText.create("MAIN MENU", "font1.fnt");
		BitmapFontText resumeLabel = BitmapFontText.create("RESUME", "font1.fnt");
		
		SpriteFrameCache.getInstance().loadSpriteFrames("menuButton.xml");

		this.soundButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
		this.soundButton.addChild(this.soundLabel, 0, 1);
		this.soundButton.setPosition(0, -this.buttonGap);
		this.soundButton.tag = 122;
		
		if (SoundManager.getInstance().isPaused()) {
			this.soundLabel.setText("SOUND OFF");
		}

		StateButton resumeButton;
		(resumeButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this)).addChild(resumeLabel, 0, 1);
		resumeButton.setPosition(0, this.buttonGap);
		resumeButton.tag = 133;
		
		StateButton mainMenuButton;
		
		(mainMenuButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this)).addChild(mainMenuLabel, 0, 1);
		mainMenuButton.setPosition(0, 0);
		mainMenuButton.tag = 503;
		
		FocusGroup buttonGroup;
		(buttonGroup = FocusGroup.create(new FocusItem[] { this.soundButton, resumeButton, mainMenuButton })).keyNavEnabled = !Engine.touchMode;
		this.addChild(buttonGroup);
		Localizer.localizeTree(this, false);
		this.zOrder = 5555;
	}

	/**
	 * The delegate is added on entering and removed in onExit, so pointer events reach the menu
	 * only while it is shown.
	 */
	public final void onEnter() {
		
		TouchDispatcher.addDelegate(this);
		super.onEnter();
		
	}

	public final void onExit() {
		TouchDispatcher.removeDelegate(this);
		super.onExit();
	}

	public final void onButtonPressed(Node button) {
		switch (button.tag) {

		case 122:
			// Toggles the paused state and plays the cut sound, then relabels the button from the
			// new state.
			SoundManager.getInstance().setPaused(!SoundManager.getInstance().isPaused());
			SoundManager.getInstance().playEffect("cut.wav");
			if (SoundManager.getInstance().isPaused()) {
				this.soundLabel.setText(Localizer.translate("SOUND OFF", false));
				return;
			}
			this.soundLabel.setText(Localizer.translate("SOUND ON", false));
			return;
		case 133:
			((PizzaCutGame) this.parent).setPaused(false);
			return;
		case 503:
			SoundManager.stopMusic();
			Director.getInstance().replaceScene(new MainMenuScreen());
			break;
		default:
			break;
		}
	}

	public final boolean onPointerPressed(PointerEvent event) {
		return true;
	}

	/**
	 * A release outside margin above or below the screen centre resumes. With a 320 px screen and
	 * a 240 px background, margin is 80, so releases at y 50 or 250 resume and one at 160 does
	 * not.
	 */
	public final void onPointerReleased(PointerEvent event) {
		int margin = Engine.screenHeight - this.background.height;
		if (event.point.y < (Engine.screenHeight >> 1) - margin || event.point.y > (Engine.screenHeight >> 1) + margin) {
			((PizzaCutGame) this.parent).setPaused(false);
		}
	}

	/**
	 * The clip is the band from -screenHeight to 0. The 64 px tiles, drawn top-left anchored since
	 * anchor 0 means TOP|LEFT, fill that band; a 320 px screen gives five rows starting at -64
	 * through -320.
	 */
	public final void drawSelf(Graphics g) {
		g.setClip(0, -Engine.screenHeight, Engine.screenWidth, Engine.screenHeight);
		for (int y = 64; y < Engine.screenHeight + 64; y += 64) {
			for (int x = 0; x < Engine.screenWidth; x += 64) {
				g.drawImage(this.shadeImage, x, -y, 0);
			}
		}
		g.setColor(-1);
	}
}
