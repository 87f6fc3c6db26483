/*
 * Builds the mode-selection menu: a centred background, a back button near the top-right corner,
 * three stacked mode buttons labelled CLASSIC, ORDER and ZEN, and a hidden retry button, all
 * placed in one focus group. Before building, it removes several images from the texture and
 * sprite-frame caches and loads menuButton.xml. The buttons report presses to onButtonPressed,
 * which dispatches on each button's tag. Tag 505 returns to MainMenuScreen. Tags 0 to 2 replace
 * the screen with a loading view, store the mode in PizzaCutGame.gameType and start a LaunchTask
 * on a new thread. The loading bar sprite is published in the static loadingBar field.
 */
package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Engine;
import unnamed.BitmapFontText;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.Layer;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.TextSprite;
import unnamed.TextureCache;

public final class ModeSelectScreen extends Layer {

	/**
	 * Stays null until a mode is first chosen. Each showLoadingScreen call assigns a fresh sprite
	 * that starts at size 0.
	 */
	public static TextSprite loadingBar;

	public ModeSelectScreen() {

		// Shifting right by one halves the width; for example, a width of 240 gives 120.
		int halfWidth 	= Engine.screenWidth >> 1;

        RemoteImageSprite background = RemoteImageSprite.load("menu_background.png");
        // Uses the same anchor and position as the background that showLoadingScreen adds later.
        background.setAnchor(50, 0);
        background.setPosition(Engine.screenWidth >> 1, 0);
        this.addChild(background);

		SpriteFrameCache.getInstance().removeSpriteFrames("animationshadow.xml");

		// Each image is dropped from both the texture cache and the sprite-frame cache under the
		// same name.
		TextureCache.getInstance().removeTexture("handknife.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("handknife.png");

		TextureCache.getInstance().removeTexture("playn.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("playn.png");

		TextureCache.getInstance().removeTexture("playn2.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("playn2.png");

		TextureCache.getInstance().removeTexture("sound1.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("sound1.png");

		TextureCache.getInstance().removeTexture("sound2.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("sound2.png");

		// Reloads the button sheet that MainMenuScreen removed.
		SpriteFrameCache.getInstance().loadSpriteFrames("menuButton.xml");

		StateButton backButton = StateButton.create(RemoteImageSprite.load("back.png"), RemoteImageSprite.load("back02.png"), RemoteImageSprite.load("back.png"), this);
		// The button is inset by 0.7 of its own width from the right edge and from y 0. A width of
		// 40 gives x = screenWidth - 28 and y = 28.
		backButton.setPosition(Engine.screenWidth - (int)(backButton.width * 0.7), (int)(backButton.width * 0.7));
		// 505 is the tag onButtonPressed matches to go back to MainMenuScreen.
		backButton.tag = 505;

		StateButton classicButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
		BitmapFontText label = BitmapFontText.create("CLASSIC", "font1.fnt");
		classicButton.addChild(label, 0, 1);	
		// For a screen height of 320, the y value is 320 / 1.9 = 168.4, which truncates to 168.
		classicButton.setPosition(halfWidth, (int)(Engine.screenHeight / 1.9));
		// Tags 0, 1 and 2 are the values onButtonPressed copies into PizzaCutGame.gameType.
		classicButton.tag = 0;	

		StateButton orderButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);		
		label = BitmapFontText.create("ORDER", "font1.fnt");
		orderButton.addChild(label, 0, 1);		
		// Each mode button's y is the previous button's y minus its height. With CLASSIC at 168
		// and a height of 50, ORDER lands at 118 and ZEN at 68.
		orderButton.setPosition(classicButton.position.x, classicButton.position.y - classicButton.height);
		orderButton.tag = 1;

		StateButton zenButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);		
		label = BitmapFontText.create("ZEN", "font1.fnt");
		zenButton.addChild(label, 0, 1);
		zenButton.setPosition(orderButton.position.x, orderButton.position.y - orderButton.height);
		zenButton.tag = 2;		

		StateButton retrySprite = StateButton.create(RemoteImageSprite.load("retry.png"), RemoteImageSprite.load("retry02.png"), RemoteImageSprite.load("mmybutton1.png"), this);
		// Mirrors the back button's inset, but measured from the left edge.
		retrySprite.setPosition((int)(retrySprite.width * 0.7),  (int)(retrySprite.width * 0.7));
		retrySprite.tag = 8;

		// The retry button is in the focus group but hidden, and its tag 8 has no case in
		// onButtonPressed.
		retrySprite.visible = false;

		FocusGroup modeSelectNav;


		modeSelectNav = FocusGroup.create(new FocusItem[] {
			backButton,
			classicButton,
			retrySprite,
			orderButton,
			zenButton,
		}
		);

		// Key navigation is turned on only when the engine is not in touch mode.
		modeSelectNav.keyNavEnabled = !Engine.touchMode;

		this.addChild(modeSelectNav);
		// Runs only after every child has been added, so it sees the finished tree.
		Localizer.localizeTree(this, false);
	}

	/**
	 * Called by the StateButtons that received this screen as their last argument. Any tag without
	 * a case, such as the retry button's 8, falls into default and does nothing.
	 */
	public void onButtonPressed(Node child) {

		switch (child.tag) {		
		case 505:
			Director.getInstance().replaceScene(new MainMenuScreen());
			break;
		case 0:			
			// The loading view is built before the thread starts, so loadingBar is already
			// assigned when LaunchTask begins running.
			showLoadingScreen();
			PizzaCutGame.gameType = 0;

			// Loading runs on a new thread instead of the caller's thread.
			new Thread(new LaunchTask()).start();
			break;
		case 1:
			showLoadingScreen();
			PizzaCutGame.gameType = 1;

			new Thread(new LaunchTask()).start();
			break;
		case 2:
			showLoadingScreen();
			PizzaCutGame.gameType = 2;

			new Thread(new LaunchTask()).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the menu and builds the loading view. The box gets zOrder 555, the bar 112, and the
	 * background and label 111 each.
	 */
	private void showLoadingScreen() {		
		removeAllChildren(visible);

        RemoteImageSprite loadingFondo = RemoteImageSprite.load("loading_fondo.png");
        loadingFondo.setPosition(Engine.screenWidth >> 1, Engine.screenHeight / 3);
        loadingFondo.zOrder = 555;
        this.addChild(loadingFondo);

		loadingBar = TextSprite.load("loading.png");		
		loadingBar.alignment = 1;
		// The bar starts at size 0.
		loadingBar.setSize(0);
		loadingBar.setPosition(Engine.screenWidth >> 1, Engine.screenHeight / 3);
		loadingBar.zOrder = 112;

		this.addChild(loadingBar);

        RemoteImageSprite backgroundSprite = RemoteImageSprite.load("menu_background.png");
        backgroundSprite.setAnchor(50 , 0);
        backgroundSprite.setPosition(Engine.screenWidth >> 1, 0);
        backgroundSprite.zOrder = 111;
        this.addChild(backgroundSprite);

		BitmapFontText labelSprite = BitmapFontText.create("Loading", "font2.fnt");
		// The label's y is the bar's y plus the bar's height.
		labelSprite.setPosition(Engine.screenWidth >> 1, loadingBar.position.y + loadingBar.height);		
		labelSprite.zOrder = 111;
		this.addChild(labelSprite);

		// Runs again because the "Loading" label was just added to the tree.
		Localizer.localizeTree(this, false);
	}
}
