/*
 * Builds the main menu after dropping the cached images and sprite sheets of other screens by
 * name. Five buttons in one focus group are dispatched by tag to replace the scene, and the menu
 * music starts only if none is already playing. A hand with a knife and four shadow images slide
 * in one after another through chained delays. The three pointer methods drive the sound icon at
 * the bottom right in turn: the press records where a drag starts, moves lift the icon, and the
 * release slides it back or to the other icon's resting place and runs the toggle slot.
 */
package com.renrolia.pizzacut;

import unnamed.Action;
import unnamed.CallFuncAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Engine;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.IntPoint;
import unnamed.Layer;
import unnamed.MoveTo;
import unnamed.PointerEvent;
import unnamed.RemoteImageSprite;
import unnamed.RepeatForever;
import unnamed.Sequence;
import unnamed.Slot;
import unnamed.SoundManager;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.TextureCache;
import unnamed.Node;

/**
 * Main menu layer. Button taps arrive through onButtonPressed keyed by tag, and the sound icon is
 * dragged up and released to toggle sound.
 */
public final class MainMenuScreen extends Layer {

	private BlinkingSprite achievementsButton;

	/**
	 * Exactly one of the two sound icons is visible, chosen from SoundManager's paused state; the
	 * pointer handlers act on whichever one is visible.
	 */
	RemoteImageSprite soundOnIcon;
	
	RemoteImageSprite soundOffIcon;

	/**
	 * Pointer y at the last press or move; onPointerMoved shifts the icon by the change since
	 * then.
	 */
	private int dragStartY;
	
	/**
	 * Runs at the end of the release slide when the icon was dragged far enough to change state.
	 */
	private Slot soundToggleListener = new SoundToggleListener(this);

	public MainMenuScreen() {

		int halfWidth 	= Engine.screenWidth >> 1;
		int halfHeight 	= Engine.screenHeight >> 1;

		// Each image is removed from both the texture cache and the sprite frame cache under the
		// same name.
		TextureCache.getInstance().removeTexture("animgameover1.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("animgameover1.png");
		
		TextureCache.getInstance().removeTexture("animgameover2.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("animgameover2.png");
		
		TextureCache.getInstance().removeTexture("animgameover3.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("animgameover3.png");
		
		TextureCache.getInstance().removeTexture("fondo1.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("fondo1.png");
		
		TextureCache.getInstance().removeTexture("fondo2.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("fondo2.png");
		
		TextureCache.getInstance().removeTexture("fondo3.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("fondo3.png");
		
		TextureCache.getInstance().removeTexture("renrolia_logo.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("renrolia_logo.png");
		
		TextureCache.getInstance().removeTexture("exitno.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("exitno.png");
		
		TextureCache.getInstance().removeTexture("exitno2.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("exitno2.png");
		
		TextureCache.getInstance().removeTexture("exitsi.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("exitsi.png");
		
		TextureCache.getInstance().removeTexture("exitsi2.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("exitsi2.png");
		
		TextureCache.getInstance().removeTexture("gameover.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("gameover.png");
		
		TextureCache.getInstance().removeTexture("newrecord.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("newrecord.png");
		
		TextureCache.getInstance().removeTexture("pausa_fondo.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("pausa_fondo.png");		
				
		TextureCache.getInstance().removeTexture("shade.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("shade.png");	
		
		TextureCache.getInstance().removeTexture("prohibido.png");
		SpriteFrameCache.getInstance().removeSpriteFrameByName("prohibido.png");	
		
		// The game's static pieces vector is emptied here too, so no pieces carry over from a
		// previous round.
		PizzaCutGame.pieces.removeAllElements();

		// menuButton.xml is the sheet that LanguageMenuScreen loads.
		SpriteFrameCache.getInstance().removeSpriteFrames("menuButton.xml");
		SpriteFrameCache.getInstance().removeSpriteFrames("ingredients.xml");
		SpriteFrameCache.getInstance().removeSpriteFrames("animationEndRound.xml");
		SpriteFrameCache.getInstance().removeSpriteFrames("finger.xml");
		
		RemoteImageSprite background = RemoteImageSprite.load("menu_background.png");
		background.setAnchor(50 , 0);
		background.setPosition(Engine.screenWidth >> 1, 0);
		this.addChild(background);		

		StateButton playSprite = StateButton.create(RemoteImageSprite.load("playn.png"), RemoteImageSprite.load("playn2.png"), RemoteImageSprite.load("playn.png"), this);
		playSprite.setPosition(halfWidth, halfHeight);
		// Tags 514 to 517 and 505 are the keys that onButtonPressed switches on; a tag change must be
		// made in both places.
		playSprite.tag = 515;

		achievementsButton = new BlinkingSprite(RemoteImageSprite.load("achiv.png"), RemoteImageSprite.load("achiv02.png"), RemoteImageSprite.load("achiv.png"), this);
		// In landscape the achievements button goes above the play button, clear of play's height
		// plus half its own; in portrait it sits a quarter of the screen width from the top.
		if (Engine.screenWidth > Engine.screenHeight)
		{			
			achievementsButton.setPosition(halfWidth + achievementsButton.width, playSprite.position.y - playSprite.height - (achievementsButton.height >> 1));
		}
		else
		{
			achievementsButton.setPosition(halfWidth + achievementsButton.width, halfWidth >> 1);
		}
		achievementsButton.setAnchor(0, 25);
		achievementsButton.tag = 516;
		
		// hacer parpadear el boton de éxitos si se alcanzó alguno
		for (int idx = 0; idx < 14; ++idx) {
			if (Config.achievementFlags.length() > idx && Config.achievementFlags.charAt(idx) == '1') {
				achievementsButton.blink = true;
				break;
			}
		}

		// Info, options and achievements share one row at the achievements button's y, to the left
		// of centre, at centre and to the right of it.
		StateButton infoSprite = StateButton.create(RemoteImageSprite.load("info.png"), RemoteImageSprite.load("info02.png"), RemoteImageSprite.load("info.png"), this);
		infoSprite.setPosition(halfWidth - infoSprite.width, achievementsButton.position.y);
		infoSprite.setAnchor(100, 25);		
		infoSprite.tag = 514;

		StateButton optionsSprite = StateButton.create(RemoteImageSprite.load("opciones.png"), RemoteImageSprite.load("opciones_02.png"), RemoteImageSprite.load("opciones.png"), this);
		optionsSprite.setPosition(halfWidth, achievementsButton.position.y);
		optionsSprite.setAnchor(50, 25);		
		optionsSprite.tag = 517;
		
		StateButton exitSprite = StateButton.create(RemoteImageSprite.load("mmybutton1.png"), RemoteImageSprite.load("mmybutton2.png"), RemoteImageSprite.load("mmybutton1.png"), this);
		// Exit uses the same top-right placement and the same tag, 505, as LanguageMenuScreen's
		// back button.
		exitSprite.setPosition(Engine.screenWidth - (int)(exitSprite.width * 0.7), (int)(exitSprite.width * 0.7));
		exitSprite.tag = 505;
		
		soundOnIcon = RemoteImageSprite.load("sound1.png");
		// The on icon rests at screenHeight minus three quarters of its height, and the off icon
		// at screenHeight minus a third of the on icon's height. With a 60-pixel icon on a
		// 320-pixel-high screen these are y 275 and 300, the positions onPointerReleased slides
		// back to.
		soundOnIcon.setPosition(Engine.screenWidth , Engine.screenHeight - soundOnIcon.height + (soundOnIcon.height >> 2));
		soundOnIcon.setAnchor(100, 0);
		
		soundOffIcon = RemoteImageSprite.load("sound2.png");
		soundOffIcon.setPosition(Engine.screenWidth , Engine.screenHeight - (soundOnIcon.height / 3));
		soundOffIcon.setAnchor(100, 0);
		
		if (SoundManager.getInstance().isPaused())
		{						
			soundOnIcon.visible = false;			
		}
		else
		{
			soundOffIcon.visible = false;
		}


		FocusGroup mainMenuNav;

		mainMenuNav = FocusGroup.create(new FocusItem[] {
			playSprite,
			optionsSprite,
			infoSprite,
			exitSprite,
			achievementsButton
		});

		// Key navigation is enabled only outside touch mode; the group is added at depth 1.
		mainMenuNav.keyNavEnabled = !Engine.touchMode;

		this.addChild(soundOnIcon);
		this.addChild(soundOffIcon);
		
		this.addChild(mainMenuNav, 1);

		Localizer.localizeTree(this, false);
			
		if (!SoundManager.getInstance().isMusicPlaying())
		{
			// si todavia no sonaba ninguna entonces iniciar la musica
			SoundManager.getInstance().playMusicLoop("menu" + Config.fileExtension);	
		}

		// Durations are in milliseconds, as SplashScreen's one-second delay of 1000 shows; the
		// hand starts one width left of the screen and moves to the right edge in 333 ms.
		RemoteImageSprite handknife = RemoteImageSprite.load("handknife.png");

		handknife.setPosition(-handknife.width, Engine.screenHeight + (handknife.height >> 2) );
		handknife.setAnchor(0, 100);

		MoveTo actionEnter = MoveTo.create(IntPoint.of(Engine.screenWidth, handknife.height >> 4), 333);
		handknife.runAction(actionEnter);
		this.addChild(handknife);

		SpriteFrameCache.getInstance().loadSpriteFrames("shadows_pack.xml");		
		RemoteImageSprite shadow2 = RemoteImageSprite.load("shadow2.png");
		shadow2.setPosition(shadow2.width >> 2, 0);
		shadow2.setAnchor(0, 0);
		MoveTo actionEnter2 = MoveTo.create(IntPoint.of(0, 0), 250);
		// Each shadow waits for the animation before it: shadow2 moves from 333 ms to 583 ms,
		// shadow3 from 583 to 733, and shadow4 from 733 to 983.
		Sequence shadow2Entry = Sequence.create(new Action[] { DelayAction.create(actionEnter.getDuration()), actionEnter2 });
		shadow2.runAction(shadow2Entry);

		this.addChild(shadow2);

		RemoteImageSprite shadow3 = RemoteImageSprite.load("shadow3.png");
		shadow3.setPosition(-shadow3.width >> 1, shadow3.height  >> 1);
		shadow3.setAnchor(0, 0);
		MoveTo actionEnter3 = MoveTo.create(IntPoint.of(0, 0), 150);		
		Sequence shadow3Entry = Sequence.create(new Action[] { DelayAction.create(shadow2Entry.getDuration()), actionEnter3 });
		shadow3.runAction(shadow3Entry);

		this.addChild(shadow3);

		RemoteImageSprite shadow4 = RemoteImageSprite.load("shadow4.png");
		shadow4.setPosition(shadow4.width >> 1, shadow4.height  >> 1);
		shadow4.setAnchor(0, 0);
		MoveTo actionEnter4 = MoveTo.create(IntPoint.of(0, 0), 250);
		Sequence shadow4Entry = Sequence.create(new Action[] { DelayAction.create(shadow3Entry.getDuration()), actionEnter4 });
		shadow4.runAction(shadow4Entry);

		this.addChild(shadow4);

		RemoteImageSprite shadow1 = RemoteImageSprite.load("shadow1.png");

		shadow1.setPosition(-shadow1.width >> 1, -shadow1.height);
		shadow1.setAnchor(0, 0);
		// With the delays above, shadow1 waits 1466 ms and arrives at 1766 ms.
		MoveTo actionEnter1 = MoveTo.create(IntPoint.of(0, 0), 300);
		// shadow1 waits twice the length of shadow3's sequence; shadow3Entry already includes every
		// delay before it.
		Sequence shadow1Entry = Sequence.create(new Action[] { DelayAction.create(shadow3Entry.getDuration() << 1), actionEnter1 });
		shadow1.runAction(shadow1Entry);	

		this.addChild(shadow1);

		MoveTo actionEnter5 = MoveTo.create(IntPoint.of(0, 0), 650);
		MoveTo actionEnter6 = MoveTo.create(IntPoint.of(0, -(shadow1.height / 40)), 650);
		Sequence bob = Sequence.create(new Action[] { actionEnter5, actionEnter6 });
		// The bob starts 883 ms in, half of shadow1's entry sequence, then moves shadow1 between 0
		// and a fortieth of its height upward, 650 ms each way, forever.
		Sequence delayedBob = Sequence.create(new Action[] { DelayAction.create(shadow1Entry.getDuration() >> 1), RepeatForever.create(bob)});
		shadow1.runAction(delayedBob);
		
	}	

	/**
	 * Rebuilds the whole menu as a new scene rather than reusing this one.
	 */
	public void onActivate() {
		Director.getInstance().replaceScene(new MainMenuScreen());
	}    

	/**
	 * Each handled tag replaces this scene; 517, the options button, reopens the language screen
	 * with its back button shown.
	 */
	public void onButtonPressed(Node child) {
		switch (child.tag) {	
		case 515:
			Director.getInstance().replaceScene(new ModeSelectScreen());
			break;
		case 517:
			Director.getInstance().replaceScene(new LanguageMenuScreen(true));
			break;		
		case 514:
			Director.getInstance().replaceScene(new InfoScreen());
			break;
		case 516:
			Director.getInstance().replaceScene(new AchievementsScreen());
			break;

		case 505:
			Director.getInstance().replaceScene(new ExitScreen());
			break;
		default:
			break;
		}
	}

	/**
	 * A press counts only inside the top third of the visible icon's height, measured from its y,
	 * and with x between the icon's width and the screen's right edge; it then stores the start y
	 * and returns true.
	 */
	public boolean onPointerPressed(PointerEvent e) {

		if ((soundOnIcon.visible && // tocó el ícono del modo
						(e.point.x > soundOnIcon.width) && e.point.x < Engine.screenWidth &&
						(e.point.y > soundOnIcon.position.y) && e.point.y < (soundOnIcon.position.y + (soundOnIcon.height / 3))) ||
			(soundOffIcon.visible && // tocó el ícono sin el modo
					(e.point.x > soundOffIcon.width) && e.point.x < Engine.screenWidth &&
					(e.point.y > soundOffIcon.position.y) && e.point.y < (soundOffIcon.position.y + (soundOffIcon.height / 3))))		{
			dragStartY = e.point.y;
			return true;
		}

		return false;
	}

	/**
	 * Moves the visible icon by the pointer's change in y since the last event, then updates the
	 * reference point. A move that would lift the icon above screenHeight minus its height is
	 * skipped, which for a 60-pixel icon on a 320-pixel-high screen means above y 260.
	 */
	public void onPointerMoved(PointerEvent e) {

		int newY;
		if (soundOnIcon.visible)	{				
			newY = soundOnIcon.position.y - (dragStartY - e.point.y); 	
			if (newY >= Engine.screenHeight - soundOnIcon.height)
			{
				soundOnIcon.position.y = newY;
			}
			dragStartY = e.point.y;
		} else
		if (soundOffIcon.visible)	{				
			newY = soundOffIcon.position.y - (dragStartY - e.point.y); 	
			if (newY >= Engine.screenHeight - soundOffIcon.height)
			{
				soundOffIcon.position.y = newY;
			}
			dragStartY = e.point.y;
		} 
	}

	public  void onPointerReleased (PointerEvent e) {
		// The default slide returns the icon to the on icon's resting y.
		MoveTo actionTo = MoveTo.create(IntPoint.of(soundOnIcon.position.x, Engine.screenHeight - (soundOnIcon.height) + (soundOnIcon.height >> 2) ), 333);		
		Sequence slide = Sequence.create(new Action[] { actionTo });
		if (soundOnIcon.visible)	{	
			// An on icon at or above its resting y, including one that was not moved at all,
			// slides down to the off resting y and then runs the toggle slot.
			if (soundOnIcon.position.y <= Engine.screenHeight - (soundOnIcon.height)  + (soundOnIcon. height >> 2))
			{
				actionTo = MoveTo.create(IntPoint.of(soundOnIcon.position.x, Engine.screenHeight - (soundOnIcon.height / 3) ), 333);				
				slide = Sequence.create(new Action[] { actionTo, CallFuncAction.create(soundToggleListener) });
			}
		} else
		if (soundOffIcon.visible)	{	
			// The off icon must be lifted to the on resting y or higher to toggle, which is 25
			// pixels in the 60-pixel example; otherwise it slides back to the off resting y.
			if (soundOffIcon.position.y <= Engine.screenHeight - (soundOffIcon.height) + (soundOffIcon.height >> 2))
			{
				actionTo = MoveTo.create(IntPoint.of(soundOffIcon.position.x,  Engine.screenHeight - (soundOnIcon.height) + (soundOnIcon.height >> 2)), 333);				
				slide = Sequence.create(new Action[] { actionTo, CallFuncAction.create(soundToggleListener) });
			} else	{
				actionTo = MoveTo.create(IntPoint.of(soundOnIcon.position.x, Engine.screenHeight - (soundOnIcon.height / 3)), 333);
				slide = Sequence.create(new Action[] { actionTo });	
			}
		} 
		
		if (soundOnIcon.visible)	{	
			soundOnIcon.runAction(slide);
		}
		else
		{
			soundOffIcon.runAction(slide);	
		}
					
	}

}
