/*
 * Game over screen: it frees gameplay art, picks a background by level, adds 25 points per pizza
 * (level minus one) to the score, saves a new record when earned, and lays out a cause message,
 * score lines and retry and menu buttons. A toggle callback hides the result items at once and a
 * second toggle shows them after one play of the lose animation, or immediately after a full win
 * (cause 3). Their slide-ins and the backing panel wait for that same duration.
 */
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

public final class GameOverScreen extends Layer {

	
	/** Game score achieved. */
    private int score;
    
    private Slot loseAction = new PlayLoseSound();
    
    /**
     * Flips the tagged result items; it runs once at start and once in the sequence below, so the
     * two runs must stay paired.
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
    	SoundManager.getInstance().stopMusic();
    	this.score = score;
    	
    	int halfWidth = Engine.screenWidth >> 1;
        int halfHeight = Engine.screenHeight >> 1;
        
        // Cycles three backgrounds by level: level 5 gives (4 % 3) + 1 = 2, so fondo2.png; levels
        // 1, 4 and 7 give fondo1.png.
        String bgName = "fondo" + ((level - 1) % 3 + 1) + ".png";
        
    	// If the image cannot be loaded, a screen-sized gradient at z -10 is drawn instead.
    	if (RemoteImageSprite.load(bgName) == null) {
    		addChild(GradientRect.create(Engine.screenWidth, Engine.screenHeight, 0xc7d4fb, 0x6d8afb), -10);
     	} else {
     		RemoteImageSprite background = RemoteImageSprite.load(bgName);
     		background.setAnchor(0, 0);
     		addChild(background);
     	}
    	
    	// Releases gameplay images, sprite sheets and the shared piece list; screens that need
    	// them must load them again, as InfoScreen does for menuButton.xml.
    	TextureCache.getInstance().removeTexture("pausa_fondo.png");
        SpriteFrameCache.getInstance().removeSpriteFrameByName("pausa_fondo.png");
      
    	TextureCache.getInstance().removeTexture("shade.png");
    	SpriteFrameCache.getInstance().removeSpriteFrameByName("shade.png");
    		 
    	TextureCache.getInstance().removeTexture("prohibido.png");
    	SpriteFrameCache.getInstance().removeSpriteFrameByName("prohibido.png");
    		 
        PizzaCutGame.pieces.removeAllElements();
        
        SpriteFrameCache.getInstance().removeSpriteFrames("animationEndRound.xml");
        SpriteFrameCache.getInstance().removeSpriteFrames("finger.xml");
        SpriteFrameCache.getInstance().removeSpriteFrames("ingredients.xml");
        SpriteFrameCache.getInstance().removeSpriteFrames("menuButton.xml");
        
	    RemoteImageSprite gameOverTitle = RemoteImageSprite.load("gameover.png");
	    gameOverTitle.setPosition(halfWidth, Engine.screenHeight - (gameOverTitle.height >> 1));
	    addChild(gameOverTitle);
	    
	    RemoteImageSprite animatedSprite = RemoteImageSprite.load("animgameover1.png");
	    animatedSprite.setAnchor(50, 0);
	    animatedSprite.setPosition(halfWidth, 0);
	    animatedSprite.tag = MENU_POINT;
	    addChild(animatedSprite);
	    
	    StateButton retry = StateButton.create(RemoteImageSprite.load("retry.png"),
                RemoteImageSprite.load("retry02.png"),
                RemoteImageSprite.load("retry.png"), this);
		// Retry sits near the bottom-left and menu near the bottom-right, each inset by 0.7 of its
		// own width; they join the tree through the focus group.
		retry.setPosition((int) (retry.width * 0.7), (int)(retry.width*0.7));
	     
		retry.tag = RETRY;
	     
		StateButton menu = StateButton.create(RemoteImageSprite.load( "menu.png"),
	                RemoteImageSprite.load("menu02.png"),
	                RemoteImageSprite.load("menu.png"), this);
		menu.setPosition(Engine.screenWidth - ((int)((menu.width*0.7))), (int)(menu.width*0.7));
	     
		menu.tag = MENU;
	     
	     // shows the score details
		String totalScore = String.valueOf(score + ((level - 1) * 25));

	     RemoteImageSprite recordSprite = RemoteImageSprite.load("newrecord.png");
	     recordSprite.setPosition(-recordSprite.width, (halfHeight >> 1) + recordSprite.height);
	     MoveTo recordMove = MoveTo.create(IntPoint.of(halfWidth,  halfHeight-(recordSprite.height>>3)), 750);
		    
	     // Score 120 at level 4 gives 120 + 75 = 195. A beginner run skips the parse and always
	     // records; otherwise the total must beat the stored record strictly, so a tie keeps it.
	     if (beginner
	             || (score + ((level - 1) * 25)) > Integer.parseInt(Config.highScore)) {
		 	 PizzaCutGame.newRecord = false;
		   
		 	 if (PizzaCutGame.beginnerMode) {
		     	PizzaCutGame.beginnerMode = false;
		 	 }
		     
		 	 // The record sprite joins the tree only here, under tag NEW_RECORD; without a record
		 	 // it is still built and its height drives the label layout below.
		 	 addChild(recordSprite, 100, NEW_RECORD);
		     
		     Config.highScore = totalScore;
		     
		     Storage.save("PC_Record", Config.highScore);
	     }
	     
	     BitmapFontText causeLabel;
	     // Cause 1 is a dropped requested ingredient, 2 a cut requested one, 3 a run with every
	     // customer satisfied, and any other value a wrong cut.
	     switch (gameOverCause) {
		     case 1:
		     	causeLabel = BitmapFontText.create("You dropped a requested ingredient", "font2.fnt");
		     	break;
		     case 2:
		     	causeLabel = BitmapFontText.create("You cut a requested ingredient", "font2.fnt");
		     	break;
		     case 3:
		     	causeLabel = BitmapFontText.create("Congratulations.\n All customers are satisfied.", "font2.fnt");
		     	break;
		     default:
		     	causeLabel = BitmapFontText.create("You cut the wrong ingredient", "font2.fnt");
	     }
	     
		 BitmapFontText scoreLabel = BitmapFontText.create(Localizer.format("SCORE {}",
	                                   new String[]{String.valueOf(score)}), "font1.fnt");

		 BitmapFontText pizzasLabel = BitmapFontText.create(Localizer.format("{} PIZZAS = {}",
		                                   new String[]{String.valueOf(level - 1),
		                                                String.valueOf((level - 1) * 25)}), "font1.fnt");
		 
		 BitmapFontText totalLabel = BitmapFontText.create(Localizer.format("TOTAL {}", new String[]{totalScore}), "font1.fnt");
		 	
		 // Shift binds after addition, so y is the midpoint of the record sprite's and title's y;
		 // x starts at minus half the label width.
		 causeLabel.setPosition(-causeLabel.width >> 1, recordSprite.position.y + gameOverTitle.position.y >> 1);
	     addChild(causeLabel, 1, EXTRA_CHILD1);
	     MoveTo causeMove = MoveTo.create(IntPoint.of(halfWidth, causeLabel.position.y), 650);
	     
	     // Starts just past the right edge and slides to the centre at the same height.
	     scoreLabel.setPosition(Engine.screenWidth + (scoreLabel.width >> 1), halfHeight - (int) (recordSprite.height * 0.75));
	     addChild(scoreLabel, 1, EXTRA_CHILD2);
	     MoveTo scoreMove = MoveTo.create(IntPoint.of(halfWidth, halfHeight - (int) (recordSprite.height * 0.75)), 750);
	     	
	     pizzasLabel.setPosition(-pizzasLabel.width >> 1, scoreLabel.position.y - (recordSprite.height >> 2));
	     addChild(pizzasLabel, 1, EXTRA_CHILD3);
	     MoveTo pizzasMove = MoveTo.create(IntPoint.of(halfWidth, scoreLabel.position.y - (recordSprite.height / 3)), 800);
	     	     
	     totalLabel.setPosition(totalLabel.width >> 1, pizzasLabel.position.y - (recordSprite.height >> 1));
	     addChild(totalLabel, 1, EXTRA_CHILD4);
	     // Localized before widths are read, so the backing panel fits the translated text.
	     Localizer.localizeTree(this, true);
	    
	     MoveTo totalMove = MoveTo.create(IntPoint.of(halfWidth, pizzasLabel.position.y - (recordSprite.height >> 1)), 900);
	    
	     NinePatchBox backingPanel = new NinePatchBox("transparency.png");
	     // Panel is 10 percent wider than the widest of the score, pizzas and total labels.
	     backingPanel.width = (int)(Math.max(Math.max(totalLabel.width ,scoreLabel.width), pizzasLabel.width) * 1.1);
	    
	     // Height spans the gap from total line to score line plus one label height and 6; with
	     // the top-centre anchor 3 above the score label's top, about 3 is left below the total
	     // line.
	     backingPanel.height = (scoreLabel.position.y - totalLabel.position.y) + (scoreLabel.height) + 6;
	     backingPanel.setAnchor(50, 100);
	     backingPanel.setPosition(Engine.screenWidth >> 1, scoreLabel.position.y + (scoreLabel.height>>1)+3);
	     // Hidden until toggleVisibleAction flips it after the slowest label move.
	     backingPanel.visible = false;
	     addChild(backingPanel,0);
	    
	    FocusGroup group = FocusGroup.create(new FocusItem[]{retry, menu});
	    // The button group starts one button height lower and later slides back to its origin.
	    group.position.y -= retry.height;
	    MoveTo focusAction = MoveTo.create(IntPoint.of(0, 0), 800);
	    
	    /*
	     * setting the keyboard navigation.
	     */
	    group.keyNavEnabled = !Engine.touchMode;
	     
	    addChild(group, 1, FOCUS_ITEM);
	    Localizer.localizeTree(this, false);
	    // First of the two flips of the tagged result items; the sequence below makes the second.
	    runAction(CallFuncNodeAction.create(toggleAction));
	     
	     
	    String[] frameNames = { "animgameover1.png", "animgameover2.png", "animgameover3.png" };
	    
	    for (int i = 0; i < frameNames.length; i++)
	    	RemoteImageSprite.load(frameNames[i]);
	    
	    AnimateAction animateAction = AnimateAction.create(TokenList.of(frameNames, 150));
	    Sequence playOnce = Sequence.create(new Action[]{animateAction});
	    
	    Sequence sequence;
	    // After a loss the second flip waits one play of the animation; after a full win it runs
	    // at once, so every delay built from this duration is shorter.
	    if (gameOverCause != 3)
	    	sequence = Sequence.create((new Action[]{DelayAction.create(playOnce.getDuration()), CallFuncNodeAction.create(toggleAction)}));
	    else
	    	sequence = Sequence.create(new Action[]{CallFuncNodeAction.create(toggleAction)});
	    
	    animatedSprite.runAction(playOnce);
	    
	    runAction(sequence);
	    
	    MoveTo slideOff = MoveTo.create(IntPoint.of(Engine.screenWidth - (animatedSprite.width / 5), animatedSprite.position.y), 1000);
	    
	    // After 50 units the lose tune plays, then the sprite waits for the result sequence and
	    // slides to x equal to screen width minus a fifth of its width.
	    animatedSprite.runAction(Sequence.create(new Action[]{
	    							DelayAction.create(50),
	    							CallFuncAction.create(loseAction), 
	    							DelayAction.create(sequence.getDuration()),
	    							slideOff}));
	    animatedSprite.runAction(RepeatForever.create(animateAction));
	    
	    group.runAction(Sequence.create(
	    		new Action[]{DelayAction.create(sequence.getDuration()), focusAction}));
	    // Each slide-in waits for the result sequence, so items move only once the second flip has
	    // shown them.
	    scoreLabel.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), scoreMove}));
	    causeLabel.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), causeMove}));
	    recordSprite.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), recordMove}));
	    pizzasLabel.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), pizzasMove}));
        totalLabel.runAction(Sequence.create(new Action[]{DelayAction.create(sequence.getDuration()), totalMove}));
        
        // The panel appears once the total line, the slowest move at 900, has arrived.
        backingPanel.runAction(Sequence.create(new Action[]{
                								DelayAction.create(sequence.getDuration() + totalMove.getDuration()),
                								CallFuncNodeAction.create(PizzaCutGame.toggleVisibleAction)}));
        
        if (gameOverCause == 3)
        		animatedSprite.visible = false;
        
	}
    
    /**
     * Shuts the sound system down before either choice; a tag other than RETRY or MENU does
     * nothing more.
     */
    public final void onButtonPressed(Node child) {
        SoundManager.getInstance().stopMusic();
    	SoundManager.getInstance().stopAllEffects();
        SoundManager.getInstance().releaseAllEffects();
        SoundManager.getInstance().shutdown();
        switch (child.tag) {
	        case RETRY:
	        	removeAllChildren(visible);
		    
	    		RemoteImageSprite loadingBackground = RemoteImageSprite.load("loading_fondo.png");   
	    		loadingBackground.setPosition(Engine.screenWidth >> 1, Engine.screenHeight / 3);
	    		loadingBackground.zOrder = 555;
	    		addChild(loadingBackground);
	 		
	    		// Stored in the static ModeSelectScreen.loadingBar and started at size 0; any code
	    		// reading that field now sees this bar.
	    		ModeSelectScreen.loadingBar = TextSprite.load("loading.png");
	    		ModeSelectScreen.loadingBar.alignment = 1;    
	    		ModeSelectScreen.loadingBar.setSize(0);
	    		ModeSelectScreen.loadingBar.setPosition(Engine.screenWidth >> 1, Engine.screenHeight / 3);
	        	ModeSelectScreen.loadingBar.zOrder = 112;    
	    		addChild(ModeSelectScreen.loadingBar);
	    		
	    		RemoteImageSprite menuBackground = RemoteImageSprite.load("menu_background.png");
	    		menuBackground.setAnchor(50, 0);
	    		menuBackground.setPosition(Engine.screenWidth >> 1, 0);
	    		menuBackground.zOrder = 111;
	    		addChild(menuBackground);
	    		    		
	    		/* Adding loading text. */
	    		BitmapFontText label = BitmapFontText.create("Loading", "font2.fnt");
	    		label.setPosition(Engine.screenWidth >> 1, ModeSelectScreen.loadingBar.position.y + ModeSelectScreen.loadingBar.height);
	    		label.zOrder = 111;
	    		addChild(label);
	    		Localizer.localizeTree(this, false);
	    		// The launch work runs on a new thread, so this handler returns while it proceeds.
	    		Thread thread = new Thread(new LaunchTask());
	    		thread.start();
	    		break;

	        case MENU:
	      		Director.getInstance().replaceScene(new MainMenuScreen());
	      		break;
        }
    }
    
    /**
     * Child tags; 506 to 511 are read as literals by ToggleResultItems, so changing them here
     * breaks the toggle.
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
