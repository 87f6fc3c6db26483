package com.renrolia.pizzacut;

import unnamed.Action;
import unnamed.AnimateAction;
import unnamed.BitmapFontText;
import unnamed.Callback;
import unnamed.CallFuncAction;
import unnamed.CallFuncNodeAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Engine;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.GradientRect;
import unnamed.IntPoint;
import unnamed.Layer;
import unnamed.MoveTo;
import unnamed.NinePatchBox;
import unnamed.Node;
import unnamed.Storage;
import unnamed.RemoteImageSprite;
import unnamed.RepeatForever;
import unnamed.Sequence;
import unnamed.Slot;
import unnamed.SoundManager;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.TextSprite;
import unnamed.TextureCache;
import unnamed.TokenList;

/**
 * Game over screen: shows the end cause, the score breakdown and a possible new record, then
 * offers retry or return to the menu.
 */
public final class GameOverScreen extends Layer {

	
	/** Game score achieved. */
    private int score;
    
    /**
     * Started from the animated sprite's sequence, so the lose sound begins 50 ms after the screen
     * opens.
     */
    private Slot loseAction = new PlayLoseSound();
    
    /**
     * Shared by both toggle runs in the constructor, so the result items end up in their starting
     * visibility after two calls.
     */
    private Callback toggleAction = new ToggleResultItems();
    
    /**
     * Creates a new screen to show the game over details.
     * 
     * @param score game score achieved
     * @param level level achieved
     * @param beginner whether the score is saved as a new record in any case
     * @param gameOverCause what caused the game to end
     */
    public GameOverScreen(int score, int level, boolean beginner, int gameOverCause) {
    	// Stops the game music before the lose sound is started by the animation sequence.
    	SoundManager.getInstance().stopMusic();
    	this.score = score;
    	
    	// Half the screen size; the centre is used as the target for most slide-in moves.
    	int w = Engine.screenWidth >> 1;
        int h = Engine.screenHeight >> 1;
        
        // Cycles through three backgrounds by level: level 1 gives fondo1, level 4 gives fondo1
        // again, level 6 gives fondo3.
        String bgName = "fondo" + ((level - 1) % 3 + 1) + ".png";
        
    	// Falls back to a gradient when the background image cannot be loaded.
    	if (RemoteImageSprite.load(bgName) == null) {
    		addChild(GradientRect.create(Engine.screenWidth, Engine.screenHeight, 0xc7d4fb, 0x6d8afb), -10);
     	} else {
     		RemoteImageSprite s = RemoteImageSprite.load(bgName);
     		s.setAnchor(0, 0);
     		addChild(s);
     	}
    	
    	// Releases textures and frames used only during play; they are not needed on this screen.
    	TextureCache.getInstance().removeTexture("pausa_fondo.png");
        SpriteFrameCache.getInstance().removeSpriteFrameByName("pausa_fondo.png");
      
    	TextureCache.getInstance().removeTexture("shade.png");
    	SpriteFrameCache.getInstance().removeSpriteFrameByName("shade.png");
    		 
    	TextureCache.getInstance().removeTexture("prohibido.png");
    	SpriteFrameCache.getInstance().removeSpriteFrameByName("prohibido.png");
    		 
        // Drops the remaining pizza pieces so they are not kept alive after the round.
        PizzaCutGame.pieces.removeAllElements();
        
        SpriteFrameCache.getInstance().removeSpriteFrames("animationEndRound.xml");
        SpriteFrameCache.getInstance().removeSpriteFrames("finger.xml");
        SpriteFrameCache.getInstance().removeSpriteFrames("ingredients.xml");
        SpriteFrameCache.getInstance().removeSpriteFrames("menuButton.xml");
        
	    RemoteImageSprite sprite = RemoteImageSprite.load("gameover.png");
	    sprite.setPosition(w, Engine.screenHeight - (sprite.height >> 1));
	    addChild(sprite);
	    
	    RemoteImageSprite imageS = RemoteImageSprite.load("animgameover1.png");
	    imageS.setAnchor(50, 0);
	    imageS.setPosition(w, 0);
	    imageS.tag = MENU_POINT;
	    addChild(imageS);
	    
	    StateButton retry = StateButton.create(RemoteImageSprite.load("retry.png"),
                RemoteImageSprite.load("retry02.png"),
                RemoteImageSprite.load("retry.png"), this);
		retry.setPosition((int) (retry.width * 0.7), (int)(retry.width*0.7));
	     
		retry.tag = RETRY;
	     
		StateButton menu = StateButton.create(RemoteImageSprite.load( "menu.png"),
	                RemoteImageSprite.load("menu02.png"),
	                RemoteImageSprite.load("menu.png"), this);
		menu.setPosition(Engine.screenWidth - ((int)((menu.width*0.7))), (int)(menu.width*0.7));
	     
		menu.tag = MENU;
	     
	     // shows the score details
		String realScore = String.valueOf(score + ((level - 1) * 25));

	     RemoteImageSprite rec = RemoteImageSprite.load("newrecord.png");
	     // Starts off screen to the left and slides to the centre after the animation delay.
	     rec.setPosition(-rec.width, (h >> 1) + rec.height);
	     MoveTo move0 = MoveTo.create(IntPoint.of(w,  h-(rec.height>>3)), 750);
		    
	     // Beginner mode always saves the score; otherwise it is saved only when strictly above
	     // the stored high score. Config.highScore must hold a number or parseInt throws.
	     if (beginner
	             || (score + ((level - 1) * 25)) > Integer.parseInt(Config.highScore)) {
		 	 PizzaCutGame.newRecord = false;
		   
		 	 if (PizzaCutGame.beginnerMode) {
		     	PizzaCutGame.beginnerMode = false;
		 	 }
		     
		 	 // Tagged so ToggleResultItems can find it; it exists only when a record was saved,
		 	 // hence the null check there.
		 	 addChild(rec, 100, NEW_RECORD);
		     
		     Config.highScore = realScore;
		     
		     Storage.save("PC_Record", Config.highScore);
	     }
	     
	     BitmapFontText textlabel3;
	     // Causes 1 to 3 pick a specific message; any other value shows the wrong-ingredient
	     // message.
	     switch (gameOverCause) {
		     case 1:
		     	textlabel3 = BitmapFontText.create("You dropped a requested ingredient", "font2.fnt");
		     	break;
		     case 2:
		     	textlabel3 = BitmapFontText.create("You cut a requested ingredient", "font2.fnt");
		     	break;
		     case 3:
		     	textlabel3 = BitmapFontText.create("Congratulations.\n All customers are satisfied.", "font2.fnt");
		     	break;
		     default:
		     	textlabel3 = BitmapFontText.create("You cut the wrong ingredient", "font2.fnt");
	     }
	     
		 BitmapFontText text2 = BitmapFontText.create(Localizer.format("SCORE {}",
	                                   new String[]{String.valueOf(score)}), "font1.fnt");

		 BitmapFontText text3 = BitmapFontText.create(Localizer.format("{} PIZZAS = {}",
		                                   new String[]{String.valueOf(level - 1),
		                                                String.valueOf((level - 1) * 25)}), "font1.fnt");
		 
		 BitmapFontText text1 = BitmapFontText.create(Localizer.format("TOTAL {}", new String[]{realScore}), "font1.fnt");
		 	
		 // Placed off screen to the left; the move brings it to the screen centre.
		 textlabel3.setPosition(-textlabel3.width >> 1, rec.position.y + sprite.position.y >> 1);
	     addChild(textlabel3, 1, EXTRA_CHILD1);
	     MoveTo moveto0 = MoveTo.create(IntPoint.of(w, textlabel3.position.y), 650);
	     
	     // Starts past the right edge and slides to the centre.
	     text2.setPosition(Engine.screenWidth + (text2.width >> 1), h - (int) (rec.height * 0.75));
	     addChild(text2, 1, EXTRA_CHILD2);
	     MoveTo moveto2 = MoveTo.create(IntPoint.of(w,  + h - (int) (rec.height * 0.75)), 750);
	     	
	     text3.setPosition(-text3.width >> 1, text2.position.y - (rec.height >> 2));
	     addChild(text3, 1, EXTRA_CHILD3);
	     MoveTo moveto3 = MoveTo.create(IntPoint.of(w,  + text2.position.y - (rec.height / 3)), 800);
	     	     
	     text1.setPosition(text1.width >> 1, text3.position.y - (rec.height >> 1));
	     addChild(text1, 1, EXTRA_CHILD4);
	     // Localized before the panel size is taken, so widths reflect the translated text.
	     Localizer.localizeTree(this, true);
	    
	     MoveTo moveto1 = MoveTo.create(IntPoint.of(w, text3.position.y - (rec.height >> 1)), 900);
	    
	     NinePatchBox nine240 = new NinePatchBox("transparency.png");
	     // The backing panel is 10% wider than the widest label.
	     nine240.width = (int)(Math.max(Math.max(text1.width ,text2.width), text3.width) * 1.1);
	    
	     nine240.height = (text2.position.y - text1.position.y) + (text2.height) + 6;
	     nine240.setAnchor(50, 100);
	     nine240.setPosition(Engine.screenWidth >> 1, text2.position.y + (text2.height>>1)+3);
	     nine240.visible = false;
	     addChild(nine240,0);
	    
	    // The buttons start one button height down and slide up to their final place.
	    FocusGroup group = FocusGroup.create(new FocusItem[]{retry, menu});
	    group.position.y -= retry.height;
	    MoveTo focusAction = MoveTo.create(IntPoint.of(0, 0), 800);
	    
	    /*
	     * setting the keyboard navigation.
	     */
	    group.keyNavEnabled = !Engine.touchMode;
	     
	    addChild(group, 1, FOCUS_ITEM);
	    Localizer.localizeTree(this, false);
	    // First toggle: the labels and buttons change visibility at once; the second toggle in the
	    // sequence reverses this after the animation.
	    runAction(CallFuncNodeAction.create(toggleAction));
	     
	     
	    String[] array = { "animgameover1.png", "animgameover2.png", "animgameover3.png" };
	    
	    // Loads every frame in advance so the animation does not stall on its first loop.
	    for (int i = 0; i < array.length; i++)
	    	RemoteImageSprite.load(array[i]);
	    
	    AnimateAction animateAction = AnimateAction.create(TokenList.of(array, 150));
	    Sequence animationDuration = Sequence.create(new Action[]{animateAction});
	    
	    Sequence sequence;
	    // When every customer is satisfied the animation is hidden, so the second toggle runs with
	    // no delay.
	    if (gameOverCause != 3)
	    	sequence = Sequence.create((new Action[]{DelayAction.create(animationDuration.getDuration()), CallFuncNodeAction.create(toggleAction)}));
	    else
	    	sequence = Sequence.create(new Action[]{CallFuncNodeAction.create(toggleAction)});
	    
	    imageS.runAction(animationDuration);
	    
	    runAction(sequence);
	    
	    MoveTo moveto4 = MoveTo.create(IntPoint.of(Engine.screenWidth - (imageS.width / 5), imageS.position.y), 1000);
	    
	    // The lose sound plays first; the sprite slides off to the right only after the toggle
	    // sequence ends.
	    imageS.runAction(Sequence.create(new Action[]{
	    							DelayAction.create(50),
	    							CallFuncAction.create(loseAction), 
	    							DelayAction.create(sequence.getDuration()),
	    							moveto4}));
	    imageS.runAction(RepeatForever.create(animateAction));
	    
	    // All result items wait for the toggle sequence so they move in only once shown.
	    group.runAction(Sequence.create(
	    		new Action[]{DelayAction.create(sequence.getDuration()), focusAction}));
	    text2.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), moveto2}));
	    textlabel3.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), moveto0}));
	    rec.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), move0}));
	    text3.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), moveto3}));
        text1.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), moveto1}));
        
        // Cleanup runs only after the longest label move (900 ms) has finished.
        nine240.runAction(Sequence.create(new Action[]{
                								DelayAction.create(sequence.getDuration() + moveto1.getDuration()),
                								CallFuncNodeAction.create(PizzaCutGame.cleanupAction)}));
        
        if (gameOverCause == 3)
        		imageS.visible = false;
        
	}
    
    /**
     * Button callback: all sound is shut down before leaving this screen, whichever button was
     * pressed.
     */
    public final void onButtonPressed(Node child) {
        SoundManager.getInstance().stopMusic();
    	SoundManager.getInstance().stopAllEffects();
        SoundManager.getInstance().releaseAllEffects();
        SoundManager.getInstance().shutdown();
        switch (child.tag) {
	        case RETRY:
	        	Layer gameOverScreen = this;
	        	GameOverScreen gameOverScreen2 = (GameOverScreen)gameOverScreen;
	        	// Clears the result screen before the loading view is built on the same layer.
	        	gameOverScreen.removeAllChildren(gameOverScreen.visible);
		    
	    		RemoteImageSprite imageSprite = RemoteImageSprite.load("loading_fondo.png");   
	    		imageSprite.setPosition(Engine.screenWidth >> 1, Engine.screenHeight / 3);
	    		imageSprite.zOrder = 555;
	    		gameOverScreen2.addChild(imageSprite);
	 		
	    		// The shared loading bar starts empty; LaunchTask is expected to fill it while the
	    		// game loads on a separate thread.
	    		ModeSelectScreen.loadingBar = TextSprite.load("loading.png");
	    		ModeSelectScreen.loadingBar.alignment = 1;    
	    		((TextSprite)ModeSelectScreen.loadingBar).setSize(0);
	    		ModeSelectScreen.loadingBar.setPosition(Engine.screenWidth >> 1, Engine.screenHeight / 3);
	        	ModeSelectScreen.loadingBar.zOrder = 112;    
	    		gameOverScreen2.addChild(ModeSelectScreen.loadingBar);
	    		
	    		RemoteImageSprite imageSprite2 = RemoteImageSprite.load("menu_background.png");
	    		imageSprite2.setAnchor(50, 0);
	    		imageSprite2.setPosition(Engine.screenWidth >> 1, 0);
	    		imageSprite2.zOrder = 111;
	    		gameOverScreen2.addChild(imageSprite2);
	    		    		
	    		/* Adding loading text. */
	    		BitmapFontText label = BitmapFontText.create("Loading", "font2.fnt");
	    		label.setPosition(Engine.screenWidth >> 1, ModeSelectScreen.loadingBar.position.y + ((TextSprite)ModeSelectScreen.loadingBar).height);
	    		label.zOrder = 111;
	    		gameOverScreen2.addChild(label);
	    		Localizer.localizeTree(gameOverScreen2, false);
	    		// Loading runs off the UI thread so the loading view can still be drawn.
	    		Thread thread = new Thread(new LaunchTask());
	    		thread.start();
	    		break;

	        case MENU:
	      		Director.getInstance().replaceScene(new MainMenuScreen());
	      		break;
        }
    }
    
    /**
     * Child tags; ToggleResultItems looks up 506 to 511 by number, so these values must stay in
     * step with it.
     */
    private static final int MENU = 503;
    private static final int MENU_POINT = 512;
    private static final int RETRY = 502;
    private static final int FOCUS_ITEM = 510;
    private static final int EXTRA_CHILD1 = 506;
    private static final int EXTRA_CHILD2 = 507;
    private static final int EXTRA_CHILD3 = 508;
    private static final int EXTRA_CHILD4 = 509;
    private static final int NEW_RECORD = 511;
}
