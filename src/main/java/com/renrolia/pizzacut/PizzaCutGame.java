/*
 * Builds and runs one screen of a slicing game in which ingredient pieces fly across the screen
 * and pointer strokes are passed to each piece's handleCut. The constructor loads assets, fills
 * the ingredient and pizza tables, and picks the forbidden toppings, which spawnPiece marks as
 * type 2. On a first play in gameMode 0 it sets up a tutorial; otherwise it paints an intro board
 * whose play button starts the round. Each update call spawns bursts of pieces, unlocks
 * achievements, trims the stroke trail, ends a round once cutCount reaches requiredCuts, and
 * switches to GameOverScreen when lives run out. Much of the state is static and shared with the
 * piece, action and screen classes, so building a new instance resets counters those classes read.
 */
package com.renrolia.pizzacut;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.AnimateAction;
import unnamed.BezierAction;
import unnamed.BitmapFontText;
import unnamed.CallFuncAction;
import unnamed.CallFuncNodeAction;
import unnamed.Callback;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Engine;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.GradientRect;
import unnamed.IntPoint;
import unnamed.Layer;
import unnamed.MoveTo;
import unnamed.Node;
import unnamed.PointerEvent;
import unnamed.RemoteImageSprite;
import unnamed.RepeatForever;
import unnamed.RoundedRect;
import unnamed.Sequence;
import unnamed.Slot;
import unnamed.SoundManager;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.Storage;
import unnamed.TextLabel;
import unnamed.TextureCache;
import unnamed.TokenList;
import unnamed.Triangle;

/**
 * Runs one round of cutting. Much state is static and shared with other classes, including
 * activeScreen, lives, score and pieces. The constructor resets pieces, requiredCuts, combo and
 * cutCount. streak, successCount, splashCounter, trailLength and gameType keep their values across
 * rounds.
 */
public final class PizzaCutGame extends Layer implements NotificationCallback {
	private static Graphics screenGraphics;
	/**
	 * Set by the constructor and by onEnter, and set to null by onExit. addToScreen adds to it, so
	 * calling addToScreen after onExit throws a NullPointerException.
	 */
	static Node activeScreen;
	/**
	 * Cuts a round needs. The constructor resets it to 7, and gameMode 1 and 2 change it to 7 + 2
	 * * (round - 3), so round 5 needs 11 and round 2 needs only 5.
	 */
	static int requiredCuts;
	/**
	 * One character per achievement index, '1' once unlocked. It is read from
	 * Config.achievementFlags by loadAchievements and rewritten through setFlag when update
	 * unlocks something.
	 */
	private String achievementFlags;
	private int sideMargin;
	private PauseMenu pauseMenu;
	static boolean newRecord;
	/**
	 * Keeps the NEW RECORD notification to a single showing. It is cleared together with newRecord
	 * when a screen is built with a round below 2.
	 */
	private static boolean recordNotified;
	/**
	 * While true, update shows no NEW RECORD notification. Nothing in this class sets it back to
	 * false once the constructor has set it.
	 */
	static boolean beginnerMode;
	static int bestScore;
	private static ConfigEntry[] ingredients;
	private static LevelConfig[] pizzaTypes;
	private BitmapFontText scoreLabel;
	private BitmapFontText recordLabel;
	BitmapFontText readyLabel;
	private String achievementIcon;
	private String achievementName;
	private StateButton retryButton;
	private static RemoteImageSprite oneLifeImage;
	private static RemoteImageSprite twoLivesImage;
	private static RemoteImageSprite threeLivesImage;
	private Node sceneLayer;
	/**
	 * These three are reset around the board's position right after the board is built, just
	 * before swingAction starts running on the board every 100 ms.
	 */
	static int swingAngle;
	static IntPoint swingCenter;
	static boolean swingForward;
	static RemoteImageSprite boardImage;
	final Node gameLayer;
	final FocusGroup buttonGroup;
	final StateButton knifeButton;
	/**
	 * Fifteen slots filled from the flag string by loadAchievements. A value above 0 means
	 * unlocked, so update checks that achievement's condition only while its slot is 0 or below.
	 */
	private int[] achievementSlots;
	int gameMode;
	/**
	 * Once this is 0 or below, update ends the game as soon as hitFlash is hidden, and first
	 * lowers it once more. The resulting -1 is the value the trail checks in update and drawSelf
	 * test for.
	 */
	static int lives;
	static int score;
	int round;
	/**
	 * Reset to 0 by each constructor and compared with requiredCuts by update, loseAllLives and
	 * drawSelf.
	 */
	static int cutCount;
	RemoteImageSprite animationImage;
	/**
	 * The last delta passed to update, read by drawSelf for its frame-time figures. It is -1 until
	 * update first runs.
	 */
	private static long frameTime;
	/**
	 * Becomes 1 in loseLife and 0 in loseAllLives, and is passed to GameOverScreen when update
	 * ends the game.
	 */
	private static int lifeLostFlag;
	public static int streak;
	/**
	 * Static, so it keeps counting across screens. It grows by one per round that reaches its
	 * target in gameType 1, and achievement 10 unlocks at 10.
	 */
	private static int successCount;
	boolean flawless;
	/**
	 * Points of the current stroke, oldest first. onPointerMoved writes indexes up to 4 only,
	 * because trailLength stops at 5. A point of -1, -1 marks an empty slot. The point objects are
	 * reused through copyFrom and set, never replaced.
	 */
	private IntPoint[] touchTrail;
	/**
	 * Number of valid trail points. A press sets it to 1, which makes the next update set
	 * sliceBonus.
	 */
	private static int trailLength;
	/**
	 * The newest trail point as of the previous update, or -1 after a release. update compares it
	 * with the current newest point to detect a pointer that has stopped.
	 */
	private int lastX;
	private int lastY;
	static Vector pieces;
	/**
	 * Selects the mode. 0 and 2 use wave-based spawning and forbid only ingredient 16; 1 uses
	 * rounds, forbidden toppings chosen by gameMode, and the round target. Static, so it keeps its
	 * value across screens.
	 */
	static int gameType;
	/**
	 * Indexes into ingredients of the forbidden toppings, or -1 when unused. spawnPiece never
	 * spawns these as ordinary type 3 pieces.
	 */
	private int firstTopping;
	private int secondTopping;
	private int thirdTopping;
	StateButton fingerButton;
	private RemoteImageSprite cutTarget;
	private RemoteImageSprite leftHalf;
	private RemoteImageSprite rightHalf;
	/**
	 * 0 for normal play. 1 while the tutorial waits for the first press. 2 while the tutorial
	 * target and finger animate; a stroke through the target sets it back to 0.
	 */
	int phase;
	private MoveTo fingerMove;
	private Sequence fingerSequence;
	/**
	 * Set once per screen in gameType 1 when cutCount reaches requiredCuts. Several achievements
	 * require it.
	 */
	boolean targetReached;
	public static int combo;
	String musicName;
	private boolean soundPlayed;
	public static GradientRect hitFlash;
	static final Callback toggleVisibleAction;
	private static Slot swingAction;
	private static Callback removePieceAction;
	/**
	 * Flipped after every spawn, so consecutive pieces get alternating values in the PizzaCutLevel
	 * constructor.
	 */
	private boolean spawnLeft;
	/**
	 * Counts drop paths built by makeDropPath. Every path built while the count is odd runs from
	 * right to left.
	 */
	private int spawnCount;
	/**
	 * Latch that lets nocut.wav play only once per approach, both for the tutorial finger and for
	 * the stopped-stroke check in update.
	 */
	boolean nearTarget;
	/**
	 * Set by update when a stroke holds exactly one point, cleared by loseAllLives and by the
	 * stopped-stroke check.
	 */
	public static boolean sliceBonus;
	private Sequence readySequence;
	private Slot completeAction;
	/**
	 * Milliseconds between bursts. The constructor starts it at 1500, and the gameType 1 branches
	 * and the wave logic in update change it.
	 */
	private int spawnInterval;
	/**
	 * Length in ms of one wave step in gameType 0 and 2, and the divisor for burst size in
	 * gameType 1.
	 */
	private int spawnPeriod;
	private int levelElapsed;
	private int spawnTimer;
	/**
	 * Pieces per burst in gameType 0 and 2, from 1 up to a cap of 5.
	 */
	private int spawnWave;
	/**
	 * Extremes of frameTime seen by drawSelf since its last one-second reset.
	 */
	private long maxFrameTime;
	private long minFrameTime;
	private static long frameCount;
	private static long frameTimeTotal;
	private boolean animationPlayed;
	private Sequence startSequence;
	private Sequence cutSequence;
	/**
	 * Previous pointer position seen by the pieces. It is -1, -1 right after a press, until the
	 * first move is handled.
	 */
	static IntPoint lastPoint;
	/**
	 * Static, so the splash colour sequence continues across screens. It advances only when
	 * showSplash actually draws.
	 */
	private static int splashCounter;

	static {
		newRecord = false;
		recordNotified = false;
		beginnerMode = false;
		ingredients = new ConfigEntry[17];
		pizzaTypes = new LevelConfig[8];
		swingAngle = 0;
		swingCenter = IntPoint.of(0, 0);
		swingForward = true;
		frameTime = -1L;
		streak = 0;
		successCount = 0;
		trailLength = 0;
		// Also replaced by every constructor, so each screen starts with an empty list.
		pieces = new Vector(20, 5);
		gameType = 1;
		toggleVisibleAction = new ToggleVisible();
		swingAction = new SwingSprite();
		removePieceAction = new CheckRoundEnd();
		sliceBonus = false;
		frameCount = 0L;
		frameTimeTotal = 0L;
		PizzaCutGame.lastPoint = IntPoint.of(-1, -1);
		splashCounter = 0;
	}

	/**
	 * Pauses the game when the application is deactivated. It does nothing on a tutorial screen
	 * (bestScore 0 and gameMode 0) or while the intro layer is still visible. Any exception is
	 * dropped.
	 */
	public final void onDeactivate() {
		try {
			if ((bestScore != 0) || (this.gameMode != 0)) {
				if (!this.sceneLayer.visible) {
					setPaused(true);
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns a copy of src with the character at index set to '1' and all other characters kept.
	 * ("0000", 2) gives "0010". An index at or past the end returns an unchanged copy, so the
	 * length never changes.
	 */
	private static String setFlag(String src, int index) {
		String flag = "";
		for (int j = 0; j < src.length(); j++) {
			if (index == j) {
				flag = new StringBuffer().append(flag).append('1').toString();
			} else {
				flag = new StringBuffer().append(flag).append(src.charAt(j))
						.toString();
			}
		}
		return flag;
	}

	/**
	 * Reads and resets shared static state, builds the backdrop, tables, buttons and labels, then
	 * takes either the tutorial path or the intro-board path. mode is the gameMode, and lives_,
	 * score_ and round_ are written into the shared lives and score and into round.
	 */
	public PizzaCutGame(int mode, int lives_, int score_, int round_) {
		// In landscape this is an eighth of the width, otherwise a quarter of the height. At
		// 320x240 it is 40.
		this.sideMargin = (Engine.screenWidth > Engine.screenHeight) ? Engine.screenWidth >> 3
				: Engine.screenHeight >> 2;

		this.sceneLayer = new Node();
		this.gameLayer = new Node();
		this.achievementSlots = new int[15];
		this.flawless = false;
		this.touchTrail = new IntPoint[6];
		this.lastX = -1;
		this.lastY = -1;
		this.firstTopping = -1;
		this.secondTopping = -1;
		this.thirdTopping = -1;
		this.phase = 0;
		this.soundPlayed = false;
		this.spawnLeft = false;
		this.spawnCount = 0;
		this.nearTarget = false;
		this.completeAction = new ClearFlagAction(this);
		this.spawnInterval = 1500;
		this.spawnPeriod = 10000;
		this.levelElapsed = 0;
		this.spawnTimer = 0;
		this.spawnWave = 1;
		this.animationPlayed = false;

		// Run by the play button (tag 515). StartGame is called 2750 ms after the press.
		startSequence = Sequence.create(new Action[] {
				DelayAction.create(2750L),
				CallFuncAction.create(new StartGame(this)) });

		// Run when the tutorial stroke hits the target. NewGameAction is called 3000 ms later.
		cutSequence = Sequence.create(new Action[] {
				DelayAction.create(3000L),
				CallFuncAction.create(new NewGameAction(this)) });

		// These shared statics are reset before anything else, so a screen still in use loses its
		// pieces list and counters when a new one is built.
		requiredCuts = 7;
		pieces = new Vector(20, 5);
		activeScreen = this;
		this.soundPlayed = false;
		this.targetReached = false;
		combo = 0;
		this.phase = 0;
		ComboScore comboScore = new ComboScore(this);

		hitFlash = GradientRect.create(Engine.screenWidth,
				Engine.screenHeight, 16777215, 16711680);

		// hitFlash also gates game over: update ends the game only while it is hidden.
		addChild(hitFlash, 1000);
		hitFlash.visible = false;

		// ComboScore runs on this node every 500 ms for as long as the node runs actions.
		runAction(RepeatForever.create(Sequence.create(new Action[] {
				DelayAction.create(500L),
				CallFuncNodeAction.create(comboScore) })));

		// The loading bar, if one exists, is advanced step by step through construction and is
		// dropped once it reaches 100.
		if (ModeSelectScreen.loadingBar != null) {
			ModeSelectScreen.loadingBar.setSize(5);
		}

		// Picks one of the fondo backgrounds at random, using Engine.random(1, 3).
		RemoteImageSprite backdrop = RemoteImageSprite
				.load(new StringBuffer().append("fondo")
						.append(Engine.random(1, 3))
						.append(".png").toString());

		backdrop.setAnchor(0, 0);
		addChild(backdrop);

		// The backdrop is copied into a mutable Image and swapped into its texture, because an
		// image loaded from a file cannot be drawn on. The copy's Graphics is kept in a static
		// field, so showSplash paints splashes into the background of the most recently built
		// screen.
		Image backdropImage = Image.createImage(backdrop.width,
				backdrop.height);

		PizzaCutGame.screenGraphics = backdropImage.getGraphics();
		PizzaCutGame.screenGraphics.drawImage(
				backdrop.frame.image.image, 0, 0, Graphics.TOP | Graphics.LEFT);

		backdrop.frame.image.image = backdropImage;

		if (ModeSelectScreen.loadingBar != null) {
			ModeSelectScreen.loadingBar.setSize(15);
		}

		// The trail is filled with fresh -1, -1 points here. Later code only mutates these
		// objects, so they must exist before the first pointer event.
		cutCount = 0;
		for (int i = 0; i < this.touchTrail.length; i++) {
			this.touchTrail[i] = IntPoint.of(-1, -1);
		}

		this.gameMode = mode;
		lives = lives_;
		score = score_;
		this.round = round_;

		if (ModeSelectScreen.loadingBar != null) {
			ModeSelectScreen.loadingBar.setSize(20);
		}

		// Integer.parseInt throws NumberFormatException if the stored high score is not a number,
		// which aborts construction.
		bestScore = Integer.parseInt(Config.highScore);

		// A stored best of 0 or 1, or a starting score of exactly 1, switches on beginner mode and
		// so suppresses the record notification.
		if ((bestScore == 0) || (bestScore == 1) || (score_ == 1)) {
			beginnerMode = true;
		}

		// A round below 2 starts a fresh run, so the record flags from the previous run are
		// cleared.
		if (round_ < 2) {
			newRecord = false;

			recordNotified = false;
		}

		if (ModeSelectScreen.loadingBar != null) {
			ModeSelectScreen.loadingBar.setSize(25);
		}

		// Ingredient frames are loaded before any ingredient sprite is requested below.
		SpriteFrameCache.getInstance().loadSpriteFrames("ingredients.xml");

		if (ModeSelectScreen.loadingBar != null) {
			ModeSelectScreen.loadingBar.setSize(50);
		}

		AchievementsScreen.initAchievements();

		// The array index is the topping id used by firstTopping through thirdTopping and by
		// spawnPiece. Entries 12 to 15 set twoHits. Entry 16 is the default forbidden piece in
		// spawnPiece and the only forbidden topping in gameType 0 and 2.
		ingredients[0] = new ConfigEntry();
		ingredients[0].name = "mushroom";
		ingredients[0].color = "brown";
		ingredients[1] = new ConfigEntry();
		ingredients[1].name = "ham";
		ingredients[1].color = "pink";
		ingredients[2] = new ConfigEntry();
		ingredients[2].name = "onion";
		ingredients[2].color = "white";
		ingredients[3] = new ConfigEntry();
		ingredients[3].name = "bacon";
		ingredients[3].color = "red";
		ingredients[4] = new ConfigEntry();
		ingredients[4].name = "tomato";
		ingredients[4].color = "red";
		ingredients[5] = new ConfigEntry();
		ingredients[5].name = "greenpepper";
		ingredients[5].color = "green";
		ingredients[6] = new ConfigEntry();
		ingredients[6].name = "redpepper";
		ingredients[6].color = "red";
		ingredients[7] = new ConfigEntry();
		ingredients[7].name = "anchovy";
		ingredients[7].color = "white";
		ingredients[8] = new ConfigEntry();
		ingredients[8].name = "prawn";
		ingredients[8].color = "pink";
		ingredients[9] = new ConfigEntry();
		ingredients[9].name = "tuna";
		ingredients[9].color = "pink";
		ingredients[10] = new ConfigEntry();
		ingredients[10].name = "goatcheese";
		ingredients[10].color = "white";
		ingredients[11] = new ConfigEntry();
		ingredients[11].name = "blackolive";
		ingredients[11].color = "black";
		ingredients[12] = new ConfigEntry();
		ingredients[12].name = "cheese";
		ingredients[12].color = "yellow";
		ingredients[12].twoHits = true;
		ingredients[13] = new ConfigEntry();
		ingredients[13].name = "pepperoni";
		ingredients[13].color = "pink";
		ingredients[13].twoHits = true;
		ingredients[14] = new ConfigEntry();
		ingredients[14].name = "mince";
		ingredients[14].color = "brown";
		ingredients[14].twoHits = true;
		ingredients[15] = new ConfigEntry();
		ingredients[15].name = "pineapple";
		ingredients[15].color = "yellow";
		ingredients[15].twoHits = true;

		ingredients[16] = new ConfigEntry();
		ingredients[16].name = "lejia";
		ingredients[16].color = "red";

		// This class reads only entry 0. Its five ingredients are the ones the first forbidden
		// topping must avoid. cook + "g.png" names the chef image.
		pizzaTypes[0] = new LevelConfig();
		pizzaTypes[0].name = "Vesubio";

		pizzaTypes[0].ingredient1 = 12;
		pizzaTypes[0].ingredient2 = 2;
		pizzaTypes[0].ingredient3 = 4;
		pizzaTypes[0].ingredient4 = 3;
		pizzaTypes[0].ingredient5 = 11;
		pizzaTypes[0].cook = "cook1";
		pizzaTypes[1] = new LevelConfig();
		pizzaTypes[1].name = "Vegetal";

		pizzaTypes[1].ingredient1 = 15;
		pizzaTypes[1].ingredient2 = 5;
		pizzaTypes[1].ingredient3 = 6;
		pizzaTypes[1].ingredient4 = 4;
		pizzaTypes[1].ingredient5 = 11;
		pizzaTypes[1].cook = "cook2";
		pizzaTypes[2] = new LevelConfig();
		pizzaTypes[2].name = "Marinera";

		pizzaTypes[2].ingredient1 = 12;
		pizzaTypes[2].ingredient2 = 7;
		pizzaTypes[2].ingredient3 = 8;
		pizzaTypes[2].ingredient4 = 9;
		pizzaTypes[2].ingredient5 = 5;
		pizzaTypes[2].cook = "cook3";
		pizzaTypes[3] = new LevelConfig();
		pizzaTypes[3].name = "barbacoa";

		pizzaTypes[3].ingredient1 = 14;
		pizzaTypes[3].ingredient2 = 1;
		pizzaTypes[3].ingredient3 = 3;
		pizzaTypes[3].ingredient4 = 6;
		pizzaTypes[3].ingredient5 = 2;
		pizzaTypes[3].cook = "cook4";
		pizzaTypes[4] = new LevelConfig();
		pizzaTypes[4].name = "especial";

		pizzaTypes[4].ingredient1 = 12;
		pizzaTypes[4].ingredient2 = 13;
		pizzaTypes[4].ingredient3 = 14;
		pizzaTypes[4].ingredient4 = 15;
		pizzaTypes[4].ingredient5 = 8;
		pizzaTypes[4].cook = "cook5";
		pizzaTypes[5] = new LevelConfig();
		pizzaTypes[5].name = "de la casa";

		pizzaTypes[5].ingredient1 = 13;
		pizzaTypes[5].ingredient2 = 10;
		pizzaTypes[5].ingredient3 = 4;
		pizzaTypes[5].ingredient4 = 0;
		pizzaTypes[5].ingredient5 = 5;
		pizzaTypes[5].cook = "cook6";
		pizzaTypes[6] = new LevelConfig();
		pizzaTypes[6].name = "4 estaciones";

		pizzaTypes[6].ingredient1 = 0;
		pizzaTypes[6].ingredient2 = 1;
		pizzaTypes[6].ingredient3 = 4;
		pizzaTypes[6].ingredient4 = 7;
		pizzaTypes[6].ingredient5 = 2;
		pizzaTypes[6].cook = "cook7";
		pizzaTypes[7] = new LevelConfig();
		pizzaTypes[7].name = "Mixta";

		pizzaTypes[7].ingredient1 = 12;
		pizzaTypes[7].ingredient2 = 10;
		pizzaTypes[7].ingredient3 = 9;
		pizzaTypes[7].ingredient4 = 14;
		pizzaTypes[7].ingredient5 = 3;
		pizzaTypes[7].cook = "cook8";

		// Must follow AchievementsScreen.initAchievements and precede any update call, because
		// update's unlock checks read the slots this fills.
		loadAchievements();

		// Chosen at random now. closePause restarts it as a loop when the pause menu closes.
		this.musicName = new StringBuffer().append("ingame")
				.append(Engine.random(1, 3))
				.append(Config.fileExtension).toString();

		// Effects are preloaded only when the sound manager is not paused. The intro path below
		// releases and reloads them.
		if (!SoundManager.getInstance().isPaused())
		{
			SoundManager.getInstance().preloadEffect("mamamia.wav");

			SoundManager.getInstance().preloadEffect("bravo.wav");

			SoundManager.getInstance().preloadEffect("nocut.wav");

			SoundManager.getInstance().preloadEffect("cut.wav");

			SoundManager.getInstance().preloadEffect("error.wav");
		}

		if (ModeSelectScreen.loadingBar != null)
		{
			ModeSelectScreen.loadingBar.setSize(70);
		}

		Node overlay = new Node();

		// The knife is created early because 0.7 times its width sets the edge inset of the life
		// icons, play button, score icon and knife itself.
		this.knifeButton = StateButton.create(
				RemoteImageSprite.load("enemy0.png"),
				RemoteImageSprite.load("enemy1.png"),
				RemoteImageSprite.load("enemy0.png"),
				this);

		// All three life icons sit at the same spot, so exactly one shows once the visibility
		// below is set.
		threeLivesImage = RemoteImageSprite.load("3lifes.png");

		threeLivesImage.setPosition(
				Engine.screenWidth
						- (int) (this.knifeButton.width * 0.7), Engine.screenHeight
						- (int) (this.knifeButton.width * 0.7));

		this.gameLayer.addChild(threeLivesImage);

		twoLivesImage = RemoteImageSprite.load("2lifes.png");

		twoLivesImage.setPosition(
				Engine.screenWidth
						- (int) (this.knifeButton.width * 0.7), Engine.screenHeight
						- (int) (this.knifeButton.width * 0.7));

		this.gameLayer.addChild(twoLivesImage);

		oneLifeImage = RemoteImageSprite.load("1lifes.png");

		oneLifeImage.setPosition(Engine.screenWidth
				- (int) (this.knifeButton.width * 0.7), Engine.screenHeight
				- (int) (this.knifeButton.width * 0.7));
		this.gameLayer.addChild(oneLifeImage);

		// Any lives value other than 1, 2 or 3 leaves the visibility of the three icons as loaded.
		if (lives == 3) {
			oneLifeImage.visible = false;
			twoLivesImage.visible = false;
			threeLivesImage.visible = true;
		} else if (lives == 2) {
			oneLifeImage.visible = false;
			twoLivesImage.visible = true;
			threeLivesImage.visible = false;
		} else if (lives == 1) {
			oneLifeImage.visible = true;
			twoLivesImage.visible = false;
			threeLivesImage.visible = false;
		}

		// Never added to the scene. It is only the source image for the board drawn below, and its
		// y sits half its height above screenHeight.
		RemoteImageSprite backSprite = RemoteImageSprite.load("pizzarra.png");

		backSprite.setPosition(Engine.screenWidth >> 1, Engine.screenHeight +
				(backSprite.height >> 1));

		// In gameType 0, EnableFlagAction runs 600000 ms, or ten minutes, after construction.
		if (gameType == 0) {
			runAction(Sequence.create(new Action[] {
					DelayAction.create(600000L),
					CallFuncAction.create(new EnableFlagAction(this)) }));
		}

		// The chef image name comes from pizzaTypes[0].cook. The sprite starts at the right edge
		// and moves to x 0 in 240 ms.
		RemoteImageSprite chef = RemoteImageSprite
				.load(new StringBuffer().append(pizzaTypes[0].cook).append("g.png").toString());

		chef.setPosition(Engine.screenWidth, chef.height >> 1);
		chef.setAnchor(0, 50);

		MoveTo slideIn = MoveTo.create(IntPoint.of(0,
						chef.height >> 1), 240L);

		MoveTo bobAway = MoveTo.create(IntPoint.of(0,
						(chef.height >> 1) - 1), 100L);

		MoveTo bobBack = MoveTo.create(IntPoint.of(0,
						chef.height >> 1), 200L);

		this.sceneLayer.addChild(chef, 20);

		chef.runAction(slideIn);

		// The delay equal to slideIn's duration starts the one-pixel bob only after the slide has
		// finished, since both actions run on the chef at once.
		chef.runAction(Sequence.create(new Action[] {
				DelayAction.create(slideIn.getDuration()),
				RepeatForever.create(Sequence.create(new Action[] {
						bobAway, bobBack })) }));

		if (ModeSelectScreen.loadingBar != null)
		{
			ModeSelectScreen.loadingBar.setSize(75);
		}

		StateButton playButton;

		if (gameType != 2) {
			if (ModeSelectScreen.loadingBar != null)
			{
				ModeSelectScreen.loadingBar.setSize(80);
			}
		}

		// Tag 515 routes the press to the intro-closing branch of onButtonPressed.
		playButton = StateButton.create(
				RemoteImageSprite.load("play.png"),
				RemoteImageSprite.load("play01.png"),
				RemoteImageSprite.load("mmybutton1.png"),
				this);

		playButton.setPosition(Engine.screenWidth >> 1, (int) (this.knifeButton
				.width * 0.7));

		playButton.tag = 515;
		this.sceneLayer.addChild(playButton, 21);

		if (ModeSelectScreen.loadingBar != null) {
			ModeSelectScreen.loadingBar.setSize(85);
		}

		String titleText;

		// Chooses the board title and the forbidden toppings. gameType 0 and 2 always forbid
		// ingredient 16, and in gameType 1 the number of forbidden toppings grows with gameMode.
		if (gameType == 0) {
			titleText = Localizer.translate("Cutting Mania", false);

			this.firstTopping = 16;
		} else if (gameType == 2) {
			titleText = Localizer.translate("Zen Mode", false);

			this.firstTopping = 16;
		} else {
			switch (gameMode) {
				case 1:
					titleText = new StringBuffer()
							.append("Pizza ").append(pizzaTypes[0].name)
							.toString();

					// Rejection loops: the first topping is redrawn until it is none of
					// pizzaTypes[0]'s five ingredients, and the second until it differs from the
					// first and from 16.
					do
						this.firstTopping = Engine.random(0, 15);
					while ((this.firstTopping == pizzaTypes[0].ingredient1) ||
							(this.firstTopping == pizzaTypes[0].ingredient2) ||
							(this.firstTopping == pizzaTypes[0].ingredient3) ||
							(this.firstTopping == pizzaTypes[0].ingredient4) ||
							(this.firstTopping == pizzaTypes[0].ingredient5));

					do
						this.secondTopping = Engine.random(0, 15);
					while ((this.secondTopping == this.firstTopping) ||
							(this.secondTopping == 16));

					// Drops by 150 ms every four rounds. Round 8 gives 2500 - 2 * 150 = 2200.
					this.spawnInterval =
							(2500 - this.round / 4 * 150);

					requiredCuts =
							(7 + (this.round - 3 << 1));

					break;
				case 2:
					titleText = new StringBuffer()
							.append("Pizza ").append(pizzaTypes[0].name)
							.toString();

					do
						this.firstTopping = Engine.random(0, 15);
					while ((this.firstTopping == pizzaTypes[0].ingredient1) ||
							(this.firstTopping == pizzaTypes[0].ingredient2) ||
							(this.firstTopping == pizzaTypes[0].ingredient3) ||
							(this.firstTopping == pizzaTypes[0].ingredient4) ||
							(this.firstTopping == pizzaTypes[0].ingredient5));

					do
						this.secondTopping = Engine.random(0, 15);
					while ((this.secondTopping == this.firstTopping) ||
							(this.secondTopping == 16));

					// The third topping must differ from both earlier picks and from 16.
					do
						this.thirdTopping = Engine.random(0, 15);
					while ((this.thirdTopping == this.firstTopping) ||
							(this.thirdTopping == this.secondTopping) ||
							(this.thirdTopping == 16));

					requiredCuts =
							(7 + (this.round - 3 << 1));

					// Grows as the round falls below 18. Round 6 gives 2500 + 12 * 100 = 3700,
					// round 18 gives 2500.
					this.spawnInterval =
							(2500 + (18 - this.round) * 100);
					break;
				default:
					titleText = Localizer.translate("Your own taste", false);

					// gameMode 0 has one forbidden topping. The second and third stay -1, which
					// matches no ingredient index. The interval shrinks 150 ms per round, so round
					// 4 gives 2400.
					this.firstTopping = Engine.random(0, 15);

					this.spawnInterval =
							(3000 - this.round * 150);

					break;
			}
		}

		// Loaded in every mode but added to the HUD only when gameType is not 2, where no topping
		// is forbidden.
		RemoteImageSprite thumb1 = RemoteImageSprite
				.load(new StringBuffer()
						.append(ingredients[this.firstTopping].name)
						.append(".png").toString());

		if (gameType != 2) {
			thumb1.setScale(0.5F);

			thumb1.setPosition(
					oneLifeImage.position.x
							- oneLifeImage.width,
					oneLifeImage.position.y);

			this.gameLayer.addChild(thumb1);

			RemoteImageSprite forbiddenSign1 = RemoteImageSprite.load("prohibido.png");

			forbiddenSign1.setScale(0.5F);

			forbiddenSign1.setPosition(thumb1.position.x,
					thumb1.position.y);

			this.gameLayer.addChild(forbiddenSign1);
		}

		// gameMode 1 adds a second thumbnail one life-icon width further left, and gameMode 2 adds
		// a third two widths left.
		if (gameType == 1) {
			if (this.gameMode != 0) {
				RemoteImageSprite thumb2 = RemoteImageSprite
						.load(new StringBuffer()
								.append(ingredients[this.secondTopping].name)
								.append(".png").toString());

				thumb2.setScale(0.5F);

				thumb2.setPosition(thumb1.position.x
						- oneLifeImage.width, thumb1.position.y);

				this.gameLayer.addChild(thumb2);

				RemoteImageSprite forbiddenSign2 = RemoteImageSprite.load("prohibido.png");

				forbiddenSign2.setScale(0.5F);

				forbiddenSign2.setPosition(thumb2.position.x,
						thumb2.position.y);

				this.gameLayer.addChild(forbiddenSign2);
			}

			if (this.gameMode == 2) {
				RemoteImageSprite thumb3 = RemoteImageSprite
						.load(new StringBuffer()
								.append(ingredients[this.thirdTopping].name)
								.append(".png").toString());

				thumb3.setScale(0.5F);

				thumb3.setPosition(thumb1.position.x
						- (oneLifeImage.width << 1), thumb1.position.y);

				this.gameLayer.addChild(thumb3);

				RemoteImageSprite forbiddenSign3 = RemoteImageSprite.load("prohibido.png");

				forbiddenSign3.setScale(0.5F);

				forbiddenSign3.setPosition(thumb3.position.x,
						thumb3.position.y);

				this.gameLayer.addChild(forbiddenSign3);
			}

			this.readyLabel = BitmapFontText.create(
					Localizer.format("ROUND {}",
							new String[]{new StringBuffer().append(
									this.round).toString()}),
					"font1.fnt");
		} else {
			this.readyLabel = BitmapFontText.create("ready?",
					"font1.fnt");
		}

		if (ModeSelectScreen.loadingBar != null)
		{
			ModeSelectScreen.loadingBar.setSize(90);
		}

		// Parked one label width past the right edge and hidden. Pressing play makes it visible,
		// and update then builds and runs its slide sequence.
		this.readyLabel.setPosition(Engine.screenWidth
				+ this.readyLabel.width, Engine.screenHeight >> 1);

		this.readyLabel.visible = false;
		addChild(this.readyLabel);

		if (ModeSelectScreen.loadingBar != null)
		{
			ModeSelectScreen.loadingBar.setSize(95);
		}

		SoundManager.stopMusic();

		if (ModeSelectScreen.loadingBar != null)
		{
			ModeSelectScreen.loadingBar.setSize(100);
		}

		// Later screens' loading-bar checks see null and skip their updates.
		ModeSelectScreen.loadingBar = null;

		// Frees menu, loading and round-end images that this screen does not draw. The round-end
		// frames are loaded again by drawSelf when needed.
		TextureCache.removeTexture("pausa_fondo.png");
		SpriteFrameCache.removeSpriteFrameByName("pausa_fondo.png");
		TextureCache.removeTexture("fondo1.png");
		SpriteFrameCache.removeSpriteFrameByName("fondo1.png");
		TextureCache.removeTexture("fondo2.png");
		SpriteFrameCache.removeSpriteFrameByName("fondo2.png");
		TextureCache.removeTexture("fondo3.png");
		SpriteFrameCache.removeSpriteFrameByName("fondo3.png");
		TextureCache.removeTexture("loading.png");
		SpriteFrameCache.removeSpriteFrameByName("loading.png");
		TextureCache.removeTexture("loading_fondo.png");
		SpriteFrameCache.removeSpriteFrameByName("loading_fondo.png");
		TextureCache.removeTexture("menu_background.png");
		SpriteFrameCache.removeSpriteFrameByName("menu_background.png");
		TextureCache.removeTexture("animgameover1.png");
		SpriteFrameCache.removeSpriteFrameByName("animgameover1.png");
		TextureCache.removeTexture("animgameover2.png");
		SpriteFrameCache.removeSpriteFrameByName("animgameover2.png");
		TextureCache.removeTexture("animgameover3.png");
		SpriteFrameCache.removeSpriteFrameByName("animgameover3.png");
		TextureCache.removeTexture("gameover.png");
		SpriteFrameCache.removeSpriteFrameByName("gameover.png");
		TextureCache.removeTexture("newrecord.png");
		SpriteFrameCache.removeSpriteFrameByName("newrecord.png");
		TextureCache.removeTexture("letrero.png");
		SpriteFrameCache.removeSpriteFrameByName("letrero.png");
		TextureCache.removeTexture("halftime.png");
		SpriteFrameCache.removeSpriteFrameByName("halftime.png");

		SpriteFrameCache.getInstance().removeSpriteFrames("animationEndRound.xml");

		// Placed 0.7 times its own width in from the right edge and from the y origin. It stays
		// disabled until other code enables it.
		this.knifeButton.setPosition(Engine.screenWidth
				- (int) (this.knifeButton.width * 0.7), (int) (this.knifeButton.width * 0.7));

		// The pressed state is emptied, so pressing the knife draws nothing extra. Tag 522 sends
		// presses to setPaused(false) in onButtonPressed, and only while the game layer is visible.
		this.knifeButton.pressedState.removeAllChildren(true);

		this.knifeButton.normalState.setRotation(45);

		this.knifeButton.tag = 522;

		this.knifeButton.enabled = false;

		this.knifeButton.zOrder = 5555;

		// Tag 520. It is hidden and disabled here, and onButtonPressed acts on it only while it is
		// visible.
		this.retryButton = StateButton.create(
				RemoteImageSprite.load("retry.png"),
				RemoteImageSprite.load("retry02.png"),
				RemoteImageSprite.load("mmybutton1.png"),
				this);

		this.retryButton
				.setPosition((int) (this.retryButton.width * 0.7), (int) (this.retryButton.width * 0.7));

		this.retryButton.tag = 520;

		this.retryButton.enabled = false;

		this.retryButton.visible = false;

		// Focus moves between knife and retry. Key navigation is switched on below only when the
		// device is not in touch mode.
		this.buttonGroup = FocusGroup.create(new FocusItem[] { this.knifeButton,
				this.retryButton });

		this.buttonGroup.zOrder = 5555;
		RemoteImageSprite scoreIcon = RemoteImageSprite.load("puntos.png");

		scoreIcon.setPosition((int) (this.knifeButton.width * 0.7), Engine.screenHeight
				- (int) (this.knifeButton.width * 0.7));

		this.gameLayer.addChild(scoreIcon);

		// The initial text is four spaces plus the score, and the label's width at creation is
		// what the positioning below uses. update then replaces the text with the padded score.
		this.scoreLabel =
				BitmapFontText.create(
						new StringBuffer().append("    ").append(score).toString(),
						"font1.fnt");

		// In portrait the score sits above the icon, one icon height up. In landscape it sits to
		// the right of the icon, 0.8 icon widths plus half its own width away.
		if (Engine.screenWidth < Engine.screenHeight) {
			this.scoreLabel.setPosition((int) (
							this.scoreLabel.width * 0.7),
					scoreIcon.position.y
							- scoreIcon.height);
		} else {
			this.scoreLabel.setPosition(
					scoreIcon.position.x + (int) (scoreIcon.width * 0.8)
							+ (this.scoreLabel.width >> 1), scoreIcon.position.y);
		}

		this.scoreLabel.zOrder = 1;
		this.scoreLabel.tag = 551;
		this.gameLayer.addChild(this.scoreLabel);

		// Raising bestScore to the current score means the record label never shows less than the
		// score carried into this round.
		if (bestScore < score) {
			bestScore = score;
		}

		// The record label sits one score-label height below the score, and the round label one
		// record-label height below that, both anchored at their corner.
		this.recordLabel =
				BitmapFontText
						.create(Localizer.format(
										"RECORD {} ",
										new String[]{new StringBuffer().append(
												bestScore).toString()}),
								"font1.fnt");

		this.recordLabel.setAnchor(0, 0);

		this.recordLabel.setPosition(this.knifeButton.width >> 2,
				this.scoreLabel.position.y
						- this.scoreLabel.height);

		this.recordLabel.zOrder = 1;
		this.recordLabel.tag = 552;
		this.gameLayer.addChild(this.recordLabel);
		BitmapFontText label = BitmapFontText
				.create(Localizer.format(
								"ROUND {}",
								new String[]{new StringBuffer().append(
										this.round).toString()}),
						"font1.fnt");

		label.setAnchor(0, 0);
		label.setPosition(this.knifeButton.width >> 2,
				this.recordLabel.position.y
						- this.recordLabel.height);

		label.zOrder = 1;
		this.gameLayer.addChild(label);
		// The HUD stays hidden and paused until play starts. Because spawning in update requires
		// buttonGroup.visible, no pieces appear before then.
		this.buttonGroup.visible = false;
		this.gameLayer.visible = false;
		this.gameLayer.pauseAll(true);
		this.knifeButton.inheritedVisible = false;
		// TAP TO START and TUTORIAL are added only on the tutorial path, under tags 518 and 519,
		// which the first press removes. The first label blinks by running toggleVisibleAction
		// every 450 ms.
		BitmapFontText tap = BitmapFontText
				.create("TAP TO START",
						"font1.fnt");

		tap.setPosition(Engine.screenWidth >> 1, Engine.screenHeight >> 1);
		BitmapFontText tutorial = BitmapFontText
				.create(
						"TUTORIAL",
						"font1.fnt");

		tutorial.setPosition(tap.position.x, tap.position.y
				+ tutorial.height);

		tap.runAction(RepeatForever.create(Sequence
				.create(new Action[] {
						DelayAction.create(450L),
						CallFuncNodeAction
								.create(toggleVisibleAction) })));

		SpriteFrameCache.getInstance().loadSpriteFrames("finger.xml");

		fingerButton = StateButton.create(
				RemoteImageSprite.load("dedo1.png"),
				RemoteImageSprite.load("dedo2.png"),
				RemoteImageSprite.load("dedo2.png"),
				this);

		fingerButton.setPosition(-fingerButton.width >> 1, 0);
		fingerButton.inheritedVisible = false;
		// The tutorial target starts at three quarters of the width and one sprite height below y
		// 0. fingerMove is run on this target, not on the finger, and takes it to mid-width in
		// 1625 ms.
		this.cutTarget = RemoteImageSprite.loadLocal(
				"tomato0001.png");

		this.cutTarget.setPosition((Engine.screenWidth >> 1)
				+ (Engine.screenWidth >> 1 >> 1), -this.cutTarget.height);

		this.fingerMove = MoveTo
				.create(IntPoint.of(Engine.screenWidth >> 1,
						fingerButton.height >> 1), 1625L);
		// The two halves stay hidden until a stroke hits the target.
		this.leftHalf = RemoteImageSprite
				.loadLocal("tomato01part.png");

		this.rightHalf = RemoteImageSprite
				.loadLocal("tomato02part.png");

		this.leftHalf.visible = false;
		this.rightHalf.visible = false;

		MoveTo exitMotion = MoveTo.create(IntPoint.of(Engine.screenWidth
				+ (fingerButton.width >> 1), this.fingerButton.height >> 1), 3250L);

		// Repeated forever once the tutorial starts: SlideBanner runs, then a 3250 ms slide
		// to just past the right edge.
		this.fingerSequence = Sequence.create(new Action[] {
				CallFuncAction.create(new SlideBanner(this)),
				exitMotion });

		addChild(buttonGroup);
		addChild(this.gameLayer);
		addChild(overlay);

		// Only a first play (bestScore 0) in gameMode 0 takes the tutorial path. Phase 1 then
		// skips the board build below, and sceneLayer is never added.
		if ((bestScore == 0) && (this.gameMode == 0)) {
			this.phase = 1;
			addChild(this.cutTarget);
			addChild(fingerButton);
			addChild(tap, 1, 518);
			addChild(tutorial, 1, 519);
			addChild(this.leftHalf);
			addChild(this.rightHalf);
		} else {
			// Outside the tutorial, the finger is released at once. The overlay slides to a third
			// of the width over 3500 ms and then runs toggleVisibleAction.
			hideFinger();
			MoveTo roundTransition = MoveTo
					.create(IntPoint.of(
							Engine.screenWidth / 3, 0), 3500L);

			overlay.runAction(Sequence.create(new Action[] { roundTransition,
					CallFuncNodeAction.create(toggleVisibleAction) }));

			// All effects are stopped and released, then reloaded below only if the sound manager
			// is not paused.
			SoundManager.stopMusic();
			SoundManager.stopAllEffects();
			SoundManager.releaseAllEffects();
			if (!SoundManager.getInstance().isPaused()) {
				// Preloads the same clip endPlay will choose for this round, plus the cut
				// sounds.
				if (this.round % 3 != 0) {
					SoundManager.getInstance()
							.preloadEffect("bravo.wav");
				} else {
					SoundManager.getInstance()
							.preloadEffect("mamamia.wav");
				}

				SoundManager.getInstance()
						.preloadEffect("nocut.wav");

				SoundManager.getInstance()
						.preloadEffect("cut.wav");

				SoundManager.getInstance()
						.preloadEffect("error.wav");
			}
			// The round jingle plays once, without looping.
			SoundManager.getInstance().playMusic(
					"round.mid", false);
			addChild(this.sceneLayer);
		}

		this.buttonGroup.keyNavEnabled = (!Engine.touchMode);

		Localizer.localizeTree(this, false);

		// Runs only when phase is 0, which means outside the tutorial. It paints the title,
		// instructions and forbidden icons onto a copy of the board image.
		if (this.phase == 0) {

			// With screenHeight 320 and a board 200 high: -16 - 80 - 100 = -196. The board then
			// ends at y 320 + 100 - 196 = 224.
			int topOffset =
					-(Engine.screenHeight / 20)
							- (Engine.screenHeight >> 2)
							- (backSprite.height >> 1);

			// The canvas is filled with Engine.backgroundColor before the board is drawn. The loop
			// further down clears every pixel equal to the corner pixel.
			Image canvasImage = Image
					.createImage(backSprite.width,
							backSprite.height);

			Graphics g = canvasImage.getGraphics();
			g.setColor(Engine.backgroundColor);

			g.fillRect(0, 0, backSprite.width,
					backSprite.height);

			g.drawImage(
					backSprite.frame.image.image,
					0, 0, 0);

			// Moves the origin down by screenHeight before the nodes draw themselves onto g.
			g.translate(0, Engine.screenHeight);

			// Subtraction binds before the shift, so this is (screenWidth - boardWidth) / 2. A
			// 240-wide screen with a 200-wide board gives 20.
			int uiX = Engine.screenWidth
					- backSprite.width >> 1;

			// With the numbers above: 224 - 100 - 9 = 115.
			int uiY =
					backSprite.position.y + topOffset
							- (backSprite.height >> 1) - 9;

			RemoteImageSprite icon1 = RemoteImageSprite
					.load(new StringBuffer()
							.append(ingredients[this.firstTopping].name)
							.append(".png")
							.toString());

			RemoteImageSprite forbiddenSign = RemoteImageSprite
					.load("prohibido.png");

			// Puts the first icon 0.9 of the board width across, less half a forbidden sign, and
			// 0.92 of the board height from the top edge of the translated area, plus half a sign.
			icon1.setPosition(
					(int) (backSprite.width * 0.9)
							- (forbiddenSign.width >> 1),
					Engine.screenHeight -
							(int) (backSprite.height *
									0.92) +
							(forbiddenSign.height >> 1));

			// On portrait screens under 640 pixels high, the icon is drawn at 0.75 scale and
			// nudged by 0.2 of its width to stay inside the board.
			if ((Engine.screenHeight > Engine.screenWidth)
					&& (Engine.screenHeight < 640)) {
				icon1.scale.x = 0.75F;
				icon1.scale.y = 0.75F;
				icon1.position.x = (int) (icon1.position.x + icon1.width * 0.2);

				icon1.position.y = (int) (icon1.position.y - icon1.width * 0.2);
			}

			// Each forbidden icon is drawn over a rounded box 0.99 of the sign's width, with the
			// prohibition sign on top. In gameType 2 nothing is forbidden, so no icons are drawn.
			if (gameType != 2) {
				int boxSize = (int) (forbiddenSign.width * 0.99);

				RoundedRect box = RoundedRect.create(boxSize, boxSize, 16577967, boxSize);

				box.setAnchor(50, 50);

				box.setPosition(icon1.position);

				box.setScale(icon1.scale);

				box.drawSelf(g);

				icon1.drawSelf(g);
				forbiddenSign.setPosition(icon1.position);

				forbiddenSign.setScale(icon1.scale);

				forbiddenSign.drawSelf(g);

				if (gameType == 1) {
					if (this.gameMode != 0) {
						RemoteImageSprite icon2 = RemoteImageSprite
								.load(new StringBuffer()
										.append(ingredients[this.secondTopping].name)
										.append(".png").toString());

						// In portrait, the second icon goes one sign height below the first; in
						// landscape, one sign width to its left.
						if (Engine.screenHeight > Engine.screenWidth) {
							icon2.setScale(icon1.scale);
							icon2.setPosition(
									icon1.position.x,
									icon1.position.y
											+ forbiddenSign.height + 1);
						} else {
							icon2.setPosition(
									icon1.position.x
											- forbiddenSign.width,
									icon1.position.y);
						}

						box.setPosition(icon2.position);
						box.drawSelf(g);

						icon2.drawSelf(g);

						forbiddenSign.setPosition(icon2.position);

						forbiddenSign.drawSelf(g);
					}

					if (this.gameMode == 2) {
						RemoteImageSprite icon3 = RemoteImageSprite
								.load(new StringBuffer()
										.append(ingredients[this.thirdTopping].name)
										.append(".png").toString());

						// The third icon goes two sign heights below the first in portrait, or two
						// sign widths to its left in landscape.
						if (Engine.screenHeight > Engine.screenWidth) {
							icon3.setScale(icon1.scale);
							icon3.setPosition(
									icon1.position.x,
									icon1.position.y
											+ (forbiddenSign.height << 1) + 1);
						} else {
							icon3.setPosition(
									icon1.position.x
											- (forbiddenSign.width << 1),
									icon1.position.y);
						}

						box.setPosition(icon3.position);
						box.drawSelf(g);

						icon3.drawSelf(g);

						forbiddenSign.setPosition(icon3.position);

						forbiddenSign.drawSelf(g);
					}
				}
			}

			// Arabic and Belarusian text is drawn with the system font instead of the bitmap font
			boolean useSystemFont = "ar".equals(Localizer.language)
					|| "be".equals(Localizer.language);

			// Remains null when the bitmap font is used. It is then read only on the system-font
			// paths.
			Font font = null;

			Node titleLabel;

			if (useSystemFont) {
				font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

				titleLabel = TextLabel.create(titleText, font);

				((TextLabel) titleLabel).textColor = 16776960;
			} else {
				titleLabel = BitmapFontText.create(titleText, "font1.fnt");
			}

			titleLabel.setPosition(backSprite.width >> 1,
					(Engine.screenHeight >> 1) + uiY);

			// Centres the title on the board: screenWidth / 2 - uiX equals half the board width,
			// so 120 - 20 = 100 for the numbers above.
			titleLabel.setPosition(
					(Engine.screenWidth >> 1) - uiX,
					(Engine.screenHeight >> 1) + uiY);

			// Only gameMode 0 gets an instruction line. Its text depends on gameType, and it is
			// wrapped at 85% of the board width.
			if (this.gameMode == 0) {
				Node instruction;

				if (useSystemFont) {
					if (gameType == 1) {
						instruction =
								TextLabel.create(Localizer.translate("with all ingredients except:", false), font);

					} else {
						if (gameType == 0) {
							instruction =
									TextLabel.create(Localizer.translate("Cutting all ingredients except:", false), font);
						} else {
							instruction =
									TextLabel.create(Localizer.translate("Cutting all ingredients", false), font);
						}

					}

					((TextLabel) instruction).textColor = 16777215;

					((TextLabel) instruction)
							.setMaxWidth((int) (backSprite.width * 0.85));
				} else {
					if (gameType == 1) {
						instruction =
								BitmapFontText.create(Localizer.translate("with all ingredients except:", false), "font2.fnt");
					} else if (gameType == 0) {
						instruction =
								BitmapFontText.create(Localizer.translate("Cutting all ingredients except:", false), "font2.fnt");
					} else {
						instruction =
								BitmapFontText.create(Localizer.translate("Cutting all ingredients", false), "font2.fnt");
					}

					((BitmapFontText) instruction)
							.setMaxWidth((int) (backSprite.width * 0.85));
				}

				// Placed one instruction height from the title's y, at the same x.
				instruction.setPosition(titleLabel.position.x,
						titleLabel.position.y
								- instruction.height);

				instruction.drawSelf(g);
			}

			titleLabel.drawSelf(g);

			// The painted canvas is read back as ARGB pixels so that chosen colours can be made
			// transparent.
			int[] pixels = new int[backSprite.width *
					backSprite.height];
			canvasImage.getRGB(pixels, 0, backSprite.width, 0, 0,
					backSprite.width, backSprite.height);

			System.gc();

			// make the mask colour and the corner colour transparent
			for (int pixelIndex = pixels.length; pixelIndex-- != 0; ) {
				// Counting down means pixels[0] is overwritten only in the last step. Every
				// earlier comparison therefore still sees the original corner colour; counting up
				// would zero it first and compare the rest against 0.
				if ((pixels[pixelIndex] == Engine.maskColor) ||
						(pixels[pixelIndex] == pixels[0])) {
					pixels[pixelIndex] = 0;
				}

			}

			// Alpha processing is on, so the zeroed pixels become fully transparent in the new
			// image.
			boardImage = RemoteImageSprite.fromImage("newPizzara", Image.createRGBImage(pixels, backSprite.width, backSprite.height, true));

			boardImage.setPosition(backSprite.position.x,
					backSprite.position.y + topOffset);

			this.sceneLayer.addChild(boardImage, 18);

			// The source board is freed once its pixels have been copied.
			TextureCache.removeTexture("pizzarra.png");
			SpriteFrameCache.removeSpriteFrameByName("pizzarra.png");
			swingAngle = 0;
			swingForward = true;
			swingCenter.x =
					boardImage.position.x;
			swingCenter.y =
					boardImage.position.y;

			// The board swing runs every 100 ms, and only when Config.soundEnabled is set.
			if (Config.soundEnabled) {
				boardImage.runAction(RepeatForever.create(Sequence
						.create(new Action[]{DelayAction.create(100L),
								CallFuncAction
										.create(swingAction)})));
			}
		}
	}

	/**
	 * lifeLostFlag 1 is passed on to GameOverScreen. The life icons change only for 3, 2 and 1, so
	 * at 0 the last icon stays. The shared gameOverSequence runs on hitFlash for every lost
	 * life.
	 */
	static void loseLife() {
		lifeLostFlag = 1;

		// The counter drops before the icons are chosen, so going from 3 to 2 shows the two-lives
		// icon.
		lives -= 1;

		SoundManager.getInstance().playEffect("error.wav");

		if (lives == 3) {
			oneLifeImage.visible = false;
			twoLivesImage.visible = false;
			threeLivesImage.visible = true;
		} else if (lives == 2) {
			oneLifeImage.visible = false;
			twoLivesImage.visible = true;
			threeLivesImage.visible = false;
		} else if (lives == 1) {
			oneLifeImage.visible = true;
			twoLivesImage.visible = false;
			threeLivesImage.visible = false;
		}

		hitFlash.runAction(PizzaCutLevel.gameOverSequence);
	}

	/**
	 * Creates one piece, registers it in pieces and as a child, and returns it so that update can
	 * give it a flight path. Type 2 marks a forbidden topping for isForbidden; type 3 is an
	 * ordinary piece.
	 */
	private PizzaCutLevel spawnPiece() {
		PizzaCutLevel piece;

		if (gameType == 2) {
			// In gameType 2 nothing is forbidden, so every piece is an ordinary one from
			// Engine.random(0, 15).
			int idx = Engine.random(0, 15);

			piece = new PizzaCutLevel(ingredients[idx], this.spawnLeft, 3);

		} else {
			int roll = Engine.random(0, 100);

			int topping = 16;

			// A roll below 15 out of Engine.random(0, 100) makes a forbidden piece.
			if (roll < 15) {
				if (gameType == 1) {
					// In gameType 1, the forbidden topping is picked with Engine.random(1,
					// gameMode + 1). In other gameTypes, topping stays 16.
					switch (Engine.random(1, gameMode + 1)) {
						case 1:
							topping = this.firstTopping;
							break;
						case 2:
							topping = this.secondTopping;
							break;
						case 3:
							topping = this.thirdTopping;
							break;
						default:
							break;
					}
				}

				piece = new PizzaCutLevel(ingredients[topping], this.spawnLeft, 2);
			} else {
				// Ordinary pieces redraw until the topping is none of the forbidden ones. Unused
				// slots hold -1, which never matches.
				do {
					topping = Engine.random(0, 15);
				}
				while ((topping == this.firstTopping) ||
						(topping == this.secondTopping) ||
						(topping == this.thirdTopping));

				piece = new PizzaCutLevel(ingredients[topping], this.spawnLeft, 3);
			}
		}

		pieces.addElement(piece);
		addChild(piece);
		// Toggled after adding, so the next piece gets the opposite value.
		this.spawnLeft = !this.spawnLeft;

		return piece;
	}

	/**
	 * In gameType 0, or when the round still lacks cuts and lives remain, lives drop to 0. update
	 * then ends the game once hitFlash is hidden, passing lifeLostFlag 0 to GameOverScreen.
	 */
	static void loseAllLives() {
		// In gameType 1, nothing changes once the round target is met or lives are already 0. With
		// cutCount 7 and requiredCuts 7, lives stay as they are.
		if ((gameType == 0) || ((cutCount < requiredCuts) && (lives > 0))) {
			lifeLostFlag = 0;
			sliceBonus = false;
			lives = 0;
		}
	}

	/**
	 * Builds a random arc for a piece. The start x is in the left half and the end x in the right
	 * half, and the control x lies between them.
	 */
	private Action makeDropPath(Node piece) {
		int startX =
				Engine.random(0, Engine.screenWidth >> 1);

		int endX = Engine.random(Engine.screenWidth >> 1,
				Engine.screenWidth);

		int controlX = startX +
				Engine.random(0,
						endX - startX);

		// every other piece flies from right to left
		if (this.spawnCount++ % 2 == 1) {
			int swap = startX;
			startX = endX;
			endX = swap;
		}
		// The control y falls between 0.6 and 1.1 of the screen height, which sets how high the
		// arc rises.
		int controlY = Engine.random(
				(int) (Engine.screenHeight * 0.6F),
				(int) (Engine.screenHeight * 1.1F));

		// Both control points are the same point, and the end is one piece height below y 0, the
		// same height the piece starts at.
		Triangle arcShape =
				new Triangle(
						IntPoint.of(controlX, controlY),
						IntPoint.of(controlX, controlY),
						IntPoint.of(endX,
								-piece.height));

		// The piece is placed at the start point before the action is returned.
		piece.setPosition(startX,
				-piece.height);

		return new BezierAction(arcShape);
	}

	/**
	 * Stops the round's play: the HUD is hidden, the knife's inherited visibility is cleared, and
	 * the game layer's actions stop.
	 */
	private void endPlay() {
		NotificationPopup.resumeNotifications();

		SoundManager.stopMusic();

		this.gameLayer.visible = false;
		this.buttonGroup.visible = false;
		this.buttonGroup.getChildByTag(522).inheritedVisible = false;

		this.gameLayer.stopAllActions();

		// The closing clip plays once per screen and only with lives left. Round 5 plays
		// bravo.wav, round 6 plays mamamia.wav, since 6 % 3 is 0.
		if ((lives > 0) && (!this.soundPlayed)) {
			this.soundPlayed = true;

			if (this.round % 3 != 0) {
				SoundManager.getInstance().playEffect("bravo.wav");
				return;
			}
			SoundManager.getInstance().playEffect("mamamia.wav");
		}
	}

	/**
	 * Paints a tinted, randomly rotated splash for a piece into the shared backdrop image, so it
	 * stays on the background.
	 */
	public static void showSplash(PizzaCutLevel piece) {
		// Only calls where Engine.random(1, 100) exceeds 67 draw a splash; the rest return at
		// once.
		if (Engine.random(1, 100) > 67) {
			String file;

			// The image follows the counter, not the piece. Counter 7 gives 7 % 6 = 1, so
			// splash_yellow.png, and counter 6 gives splash_white.png.
			switch (splashCounter++ % 6) {
				case 1:
					file = "splash_yellow.png";
					break;
				case 2:
					file = "splash_brown.png";
					break;
				case 3:
					file = "splash_green.png";
					break;
				case 4:
					file = "splash_red.png";
					break;
				case 5:
					file = "splash_pink.png";
					break;
				default:
					file = "splash_white.png";
					break;
			}

			String color = piece.color;

			// The tint follows the piece colour. Any colour not listed, red included, falls back
			// to 16711680.
			int tint = (
					"white".equals(color) ? 16777215 :
							("yellow".equals(color) ? 16776960 :
									("green".equals(color) ? 65280 :
											("brown".equals(color) ? 6697728 :
													("pink".equals(color) ? 16763380 :
															("black".equals(color) ? 0 : 16711680))))));

			RotatedPizza splash = new RotatedPizza(file, tint);
			splash.rotate = true;
			splash.rotateRandomly();

			// The splash is centred on the piece. Its y is flipped with screenHeight - y because
			// the backdrop image uses y downward.
			PizzaCutGame.screenGraphics.drawImage(
					splash.frame.image.image, piece.position.x, Engine.screenHeight -
							piece.position.y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Adds a part to whichever screen was set last by the constructor or onEnter.
	 */
	public static void addToScreen(PizzaPart instance) {
		activeScreen.addChild(instance);
	}

	public final void onEnter() {
		activeScreen = this;
		super.onEnter();
	}

	public final void onExit() {
		NotificationPopup.resumeNotifications();
		activeScreen = null;
		super.onExit();
	}

	/**
	 * Runs once per frame. In order it handles spawning for gameType 0 and 2, the tutorial finger,
	 * achievements, trail shrinking, spawning and round completion for gameType 1, the score and
	 * record labels, game over, the ready label, and off-screen pieces.
	 */
	public final void update(long delta) {
		frameTime = delta;
		if ((gameType == 2) || (gameType == 0)) {
			// Spawning waits for the HUD. The button group is visible only after play starts and
			// while no pause menu is open.
			if (this.buttonGroup.visible) {
				this.spawnTimer =
						(int) (this.spawnTimer + delta);

				this.levelElapsed =
						(int) (this.levelElapsed + delta);
				// Starting from interval 1500 and wave 1: 10 s gives wave 2, 20 s gives wave 3
				// with interval 2500, and 40 s gives wave 5. After that the wave stays at 5, each
				// step lowers the interval by 200, and steps are 20000 ms apart.
				if (this.levelElapsed >= this.spawnPeriod) {
					this.spawnWave += 1;
					if (this.spawnWave > 5) {
						this.spawnInterval -= 200;
						this.spawnWave = 5;
						this.spawnPeriod = 20000;
					} else if (this.spawnWave == 3) {
						this.spawnInterval = 2500;
					}

					this.levelElapsed = 0;
				}
				if (this.spawnTimer >=
						this.spawnInterval) {
					// Pieces in a burst are staggered by 100..200 ms times their index. Each runs
					// toggleVisibleAction, then its drop path, then removePieceAction.
					for (int i = 0; i < this.spawnWave; i++) {
						PizzaCutLevel piece = spawnPiece();
						piece.runAction(Sequence
								.create(new Action[]{
										DelayAction.create(Engine.random(100, 200)
												* i),
										CallFuncNodeAction
												.create(toggleVisibleAction),
										makeDropPath(piece),
										CallFuncNodeAction
												.create(removePieceAction)}));
					}

					this.spawnTimer = 0;
				}
			}

		}

		// A stroke with exactly one point, as left by a press, arms sliceBonus.
		if (trailLength == 1) {
			sliceBonus = true;
		}

		// During the tutorial, the finger is disabled while it is horizontally over the target,
		// and nocut.wav plays once per pass.
		if (this.phase == 2) {
			if ((this.fingerButton.position.x >
					this.cutTarget.position.x -
							(this.cutTarget.width >> 1)) &&
					(this.fingerButton.position.x <
							this.cutTarget.position.x +
									(this.cutTarget.width >> 1))) {
				if (!this.nearTarget) {
					this.nearTarget = true;

					if (!SoundManager.getInstance()
							.isPaused()) {
						SoundManager.getInstance()
								.playEffect("nocut.wav");
					}
				}

				this.fingerButton.enabled = false;
			} else {
				this.nearTarget = false;
				this.fingerButton.enabled = true;
			}
		}

		// Each block below unlocks one achievement whose slot is still 0 or below. If several
		// unlock in the same frame, all flags are saved, but the notification shows the title and
		// subtitle of the last one checked.
		boolean achievementUnlocked = false;

		achievementCTRL:
		{
			// Achievement 12 unlocks on the first reached round target.
			if (this.achievementSlots[12] <= 0) {
				if (!this.targetReached) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[12].title;

				this.achievementSlots[12] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 12);

				this.achievementIcon = AchievementsScreen.achievements[12].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			// Achievement 9 needs a streak of at least 100.
			if (this.achievementSlots[9] <= 0) {
				if (streak < 100) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[9].title;

				this.achievementSlots[9] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 9);

				this.achievementIcon = AchievementsScreen.achievements[9].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			// Achievement 10 needs ten reached targets, counted across screens.
			if (this.achievementSlots[10] <= 0) {
				if (successCount < 10) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[10].title;

				this.achievementSlots[10] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 10);

				this.achievementIcon = AchievementsScreen.achievements[10].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			// Achievement 11 unlocks while flawless is true.
			if (this.achievementSlots[11] <= 0) {
				if (!this.flawless) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[11].title;

				this.achievementSlots[11] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 11);

				this.achievementIcon = AchievementsScreen.achievements[11].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (this.achievementSlots[8] <= 0) {
				// Achievement 8 needs a reached target with full lives in rounds 3, 6, 9 and so
				// on. Round 6 passes because (6 - 1) % 3 = 2.
				if ((!this.targetReached) || ((this.round - 1) % 3 != 2) || (lives != 3)) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[8].title;

				this.achievementSlots[8] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 8);

				this.achievementIcon = AchievementsScreen.achievements[8].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			// Achievement 13 applies only to gameType 1 outside gameMode 0, and needs
			// pizzaTypes[0] to be named Vegetal.
			if (gameType != 1) {
				break achievementCTRL;
			}
			if (this.gameMode == 0) {
				break achievementCTRL;
			}
			if (this.achievementSlots[13] <= 0) {
				if ((!this.targetReached) || (gameType != 1) || (!"Vegetal".equals(pizzaTypes[0].name))) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[13].title;

				this.achievementSlots[13] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 13);

				this.achievementIcon = AchievementsScreen.achievements[13].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			// Achievement 14 needs the target reached in round 18.
			if (this.achievementSlots[14] <= 0) {
				if ((!this.targetReached) || (this.round != 18)) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[14].title;

				this.achievementSlots[14] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 14);

				this.achievementIcon = AchievementsScreen.achievements[14].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			// Combo 3 is consumed here because combo goes back to 0 on unlock. Combos 4 and 5 are
			// not reset.
			if (this.achievementSlots[0] <= 0) {
				if (combo != 3) {
					break achievementCTRL;
				}
				combo = 0;

				this.achievementName = AchievementsScreen.achievements[0].title;

				this.achievementSlots[0] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 0);

				this.achievementIcon = AchievementsScreen.achievements[0].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (!this.targetReached) {
				break achievementCTRL;
			}
			// Achievement 1 needs the target reached in round 6.
			if (this.achievementSlots[1] <= 0) {
				if (this.round != 6) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[1].title;

				this.achievementSlots[1] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 1);

				this.achievementIcon = AchievementsScreen.achievements[1].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (!this.targetReached) {
				break achievementCTRL;
			}
			// Achievement 2 needs the target reached in round 15.
			if (this.achievementSlots[2] <= 0) {
				if (this.round != 15) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[2].title;

				this.achievementSlots[2] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 2);

				this.achievementIcon = AchievementsScreen.achievements[2].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (this.achievementSlots[3] <= 0) {
				// Achievement 3 needs a score of 1000 or more.
				if (score < 1000) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[3].title;

				this.achievementSlots[3] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 3);

				this.achievementIcon = AchievementsScreen.achievements[3].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (this.achievementSlots[4] <= 0) {
				// Achievement 4 needs combo to be exactly 4 when update runs.
				if (combo != 4) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[4].title;

				this.achievementSlots[4] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 4);

				this.achievementIcon = AchievementsScreen.achievements[4].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (!this.targetReached) {
				break achievementCTRL;
			}
			if (this.achievementSlots[5] <= 0) {
				// Achievement 5 needs the target reached in round 12.
				if (this.round != 12) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[5].title;

				this.achievementSlots[5] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 5);

				this.achievementIcon = AchievementsScreen.achievements[5].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (this.achievementSlots[6] <= 0) {
				// Achievement 6 needs combo to be exactly 5.
				if (combo != 5) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[6].title;

				this.achievementSlots[6] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 6);

				this.achievementIcon = AchievementsScreen.achievements[6].subtitle;

				achievementUnlocked = true;
			}
		}

		achievementCTRL:
		{
			if (this.achievementSlots[7] <= 0) {
				// Achievement 7 needs a score of 1500 or more.
				if (score < 1500) {
					break achievementCTRL;
				}
				this.achievementName = AchievementsScreen.achievements[7].title;

				this.achievementSlots[7] = 1;

				this.achievementFlags = setFlag(this.achievementFlags, 7);

				this.achievementIcon = AchievementsScreen.achievements[7].subtitle;

				achievementUnlocked = true;
			}
		}


		if (achievementUnlocked) {
			Config.achievementFlags = this.achievementFlags;

			// The flags are saved under "PC_Achieve" and mirrored in Config.achievementFlags, which
			// loadAchievements reads on the next screen.
			Storage.save("PC_Achieve", Config.achievementFlags);

			NotificationPopup.showNotification(
					"icon.png",
					this.achievementName,
					this.achievementIcon,
					12, null);
		}

		// the pointer has not moved since the last frame: shorten the trail
		if ((trailLength > 1) && (this.lastX == this.touchTrail[(trailLength - 1)].x) && (this.lastY == this.touchTrail[(trailLength - 1)].y)) {
			for (int i = 0; i < trailLength - 1; i++) {
				this.touchTrail[i].copyFrom(this.touchTrail[(i + 1)]);

			}

			// Drops the oldest point: a five-point trail becomes four, and the freed last slot is
			// reset. trailLength + 1 == 5 in the check below therefore means the trail held five
			// points before this shrink.
			this.touchTrail[--trailLength].set(-1, -1);

			// sliceBonus is cleared and nearTarget is set here, so a new press, or a trail that
			// has shrunk to one point, must arm sliceBonus again before this can repeat.
			// completeAction runs 500 ms later.
			if ((!SoundManager.getInstance().isPaused()) &&
					(sliceBonus) && (combo == 0) &&
					(trailLength + 1 == 5) && (!this.nearTarget) &&
					((this.gameLayer.visible) ||
							(!this.gameLayer.visible) && (cutCount >= requiredCuts) ||
							(lives == -1) ||
							(!this.gameLayer.visible) && (bestScore == 0))) {
				// Besides the flags, this needs the sound manager not paused and combo at 0, and
				// only runs in the same visibility states in which drawSelf draws the trail.
				this.nearTarget = true;

				Sequence completeSeq = Sequence.create(new Action[] { DelayAction.create(500L),
						CallFuncAction.create(this.completeAction) });

				sliceBonus = false;

				SoundManager.getInstance().playEffect("nocut.wav");

				runAction(completeSeq);
			}
		}

		// Remembers the newest point so that the next update can tell whether the pointer has
		// moved.
		if (trailLength > 0) {
			this.lastX = this.touchTrail[(trailLength - 1)].x;
			this.lastY = this.touchTrail[(trailLength - 1)].y;
		}
		// gameType 1 spawning. Unlike gameType 0 and 2, this waits until the timer strictly
		// exceeds the interval.
		if ((gameType == 1) &&
				(this.buttonGroup.visible)) {
			this.spawnTimer =
					(int) (this.spawnTimer + delta);

			this.levelElapsed =
					(int) (this.levelElapsed + delta);
			if (this.spawnTimer >
					this.spawnInterval) {
				// Burst size grows with elapsed time. In gameMode 1 after 12000 ms with period
				// 10000, the ratio is 2 and the size comes from Engine.random(2, 3). From 20000 ms
				// on it is fixed at 3.
				int appearRandomRatio = 1 + this.levelElapsed
						/ this.spawnPeriod;

				int maxSpawnSize = 2;
				if (this.gameMode == 1) {
					maxSpawnSize = 3;
				} else if (this.gameMode == 2) {
					// gameMode 2 starts at a ratio of 3 and allows up to 5 pieces per burst.
					appearRandomRatio = 3 + this.levelElapsed
							/ this.spawnPeriod;
					maxSpawnSize = 5;
				}

				int spawnTotal;
				if (appearRandomRatio >= maxSpawnSize) {
					spawnTotal = maxSpawnSize;
				} else {
					spawnTotal = Engine.random(
							appearRandomRatio, maxSpawnSize);
				}

				for (int i = 0; i < spawnTotal; i++) {
					PizzaCutLevel piece = spawnPiece();
					piece.runAction(Sequence
							.create(new Action[]{
									DelayAction.create(Engine.random(100, 200) * i),
									CallFuncNodeAction
											.create(toggleVisibleAction),
									makeDropPath(piece),
									CallFuncNodeAction
											.create(removePieceAction)}));
				}

				this.spawnTimer = 0;
			}

			// Runs once per screen. It counts the success, ends play, and after 4000 ms runs
			// SpawnNextLevel.
			if ((!this.targetReached) &&
					(cutCount >= requiredCuts)) {
				this.targetReached = true;

				successCount += 1;

				Sequence endSequence = Sequence.create(new Action[] { DelayAction.create(4000L),
						CallFuncAction.create(new SpawnNextLevel(this)) });

				endPlay();
				runAction(endSequence);
			}
		}

		String scoreText;
		// Pads the score to four digits: 7 shows as 0007, 42 as 0042, 123 as 0123 and 1234 as
		// 1234.
		if (score > 999)
			scoreText =
					new StringBuffer().append(score).toString();
		else if ((score <= 999) && (score > 99))
			scoreText =
					new StringBuffer().append("0").append(score).toString();
		else if (score > 9)
			scoreText =
					new StringBuffer().append("00").append(score).toString();
		else
			scoreText =
					new StringBuffer().append("000").append(score).toString();

		this.scoreLabel.setText(scoreText);
		// While newRecord is set, the record label follows the live score. The notification
		// appears once unless beginner mode is on.
		if (newRecord) {
			this.recordLabel.setText(Localizer.format(
					"RECORD {} ",
					new String[]{new StringBuffer().append(score).toString()}));

			if (!beginnerMode) {
				if (!recordNotified) {
					NotificationPopup
							.showNotification(
									"icon.png",
									Localizer.translate(
											"NEW RECORD", false), "", 12,
									null);

					recordNotified = true;
				}
			}
		}
		// The game ends only while hitFlash is hidden, so the timing depends on what
		// gameOverSequence does to it after loseLife; openPauseMenu also hides it. The decrement
		// moves lives from 0 to -1, the value the trail checks in update and drawSelf treat as the
		// game-over state.
		if (lives <= 0) {
			if (!hitFlash.visible) {
				lives -= 1;
				endPlay();
				// Passes the final score, the round, the record flag and lifeLostFlag, which tells
				// GameOverScreen whether loseLife (1) or loseAllLives (0) ended the game.
				Director.getInstance().replaceScene(
						new GameOverScreen(
								score,
								this.round, newRecord,
								lifeLostFlag));
			}
		}
		MoveTo enterMotion = MoveTo.create(IntPoint.of(
						Engine.screenWidth >> 1,
						Engine.screenHeight >> 1),
				933L);

		MoveTo exitMotion = MoveTo.create(IntPoint.of(
						Engine.screenWidth >> 1,
						Engine.screenHeight -
								Engine.screenHeight / 6),
				1333L);

		// The play button makes the ready label visible. The intro layer is hidden and cleaned
		// once. The sequence is also built once: slide to centre in 933 ms, hold 700 ms,
		// ShowStartText, move to a sixth of the height from the edge in 1333 ms, then
		// toggleVisibleAction.
		if (this.readyLabel.visible) {
			if (this.sceneLayer.visible) {
				this.sceneLayer.visible = false;
				this.sceneLayer.removeAllChildren(true);
			}
			if (this.readySequence == null) {
				this.readySequence =
						Sequence
								.create(new Action[]{enterMotion, DelayAction
										.create(700L), CallFuncAction
										.create(new ShowStartText(this)), exitMotion,
										CallFuncNodeAction
												.create(toggleVisibleAction)});

				this.readyLabel.runAction(this.readySequence);
			}
		}
		// Pieces are neither checked nor culled while the pause menu is a child of this node.
		boolean menuOpen = false;
		if (this.pauseMenu != null)
			menuOpen = getChildByTag(this.pauseMenu.tag) != null;

		if (!menuOpen) {
			PizzaCutLevel piece;
			// Walks pieces from the last index down to 0, skipping null entries.
			for (int i = pieces.size(); i-- != 0; ) {
				if ((piece = (PizzaCutLevel) pieces.elementAt(i)) != null) {
					piece.checkLevelComplete();

					// A piece more than its own height below y 0, and not in state 5, is given
					// removePieceAction.
					if (piece.position.y < -piece.height
							&& piece.state != 5) {
						piece.runAction(CallFuncNodeAction.create(removePieceAction));
					}

				}

			}

		}

	}

	/**
	 * True only for type 2, the type spawnPiece gives forbidden toppings.
	 */
	static boolean isForbidden(PizzaCutLevel piece) {
		if (piece.type == 2) {
			return true;
		}

		return false;
	}

	/**
	 * Tracks frame-time extremes, draws the stroke trail, and on first sight of a finished round
	 * starts the end-of-round animation.
	 */
	public final void drawSelf(Graphics g) {
		// The clip starts at -screenHeight because this node draws with y negated, as the trail
		// lines below show with -y.
		g.setClip(0, -Engine.screenHeight, Engine.screenWidth,
				Engine.screenHeight);

		g.setColor(-1);

		if (frameTime < this.minFrameTime) {
			this.minFrameTime = frameTime;
		}

		if (frameTime > this.maxFrameTime) {
			this.maxFrameTime = frameTime;
		}

		frameTimeTotal += frameTime;

		frameCount += 1L;
		// The extremes restart from the current frame time once more than 1000 ms of frames have
		// been summed.
		if (frameTimeTotal > 1000L) {
			this.minFrameTime = (this.maxFrameTime = frameTime);

			frameTimeTotal = 0L;
			frameCount = 0L;
		}

		// The trail is drawn dotted and the style is restored after it.
		g.setStrokeStyle(Graphics.DOTTED);

		// The trail is drawn during play, after a finished round, in the game-over state (lives
		// -1), and on a first play (bestScore 0).
		if ((this.gameLayer.visible) ||
				(!this.gameLayer.visible) && (cutCount >= requiredCuts) || (lives == -1) ||
				(!this.gameLayer.visible) && (bestScore == 0)) {
			// Lines run from the newest point back to the oldest, and stop at the first null or -1
			// point.
			for (int i = trailLength - 1; (i > 0) &&
					(this.touchTrail[i] != null) && (this.touchTrail[(i - 1)] != null) &&
					(this.touchTrail[i].x != -1) &&
					(this.touchTrail[(i - 1)].x != -1); i--) {
				g.drawLine(this.touchTrail[i].x,
						-this.touchTrail[i].y,
						this.touchTrail[(i - 1)].x,
						-this.touchTrail[(i - 1)].y);

				// Two extra offset lines per segment, chosen by i % 4, thicken the stroke
				// unevenly. For i = 1 they sit one pixel left and two pixels down.
				switch (i % 4) {
					case 0:
						g.drawLine(
								this.touchTrail[i].x + 1,
								-this.touchTrail[i].y,
								this.touchTrail[(i - 1)].x + 1,
								-this.touchTrail[(i - 1)].y);

						g.drawLine(
								this.touchTrail[i].x - 2,
								-this.touchTrail[i].y,
								this.touchTrail[(i - 1)].x - 2,
								-this.touchTrail[(i - 1)].y);

						break;
					case 1:
						g.drawLine(
								this.touchTrail[i].x - 1,
								-this.touchTrail[i].y,
								this.touchTrail[(i - 1)].x - 1,
								-this.touchTrail[(i - 1)].y);

						g.drawLine(
								this.touchTrail[i].x,
								-this.touchTrail[i].y + 2,
								this.touchTrail[(i - 1)].x,
								-this.touchTrail[(i - 1)].y + 2);

						break;
					case 2:
						g.drawLine(
								this.touchTrail[i].x,
								-this.touchTrail[i].y + 1,
								this.touchTrail[(i - 1)].x,
								-this.touchTrail[(i - 1)].y + 1);

						g.drawLine(
								this.touchTrail[i].x,
								-this.touchTrail[i].y - 2,
								this.touchTrail[(i - 1)].x,
								-this.touchTrail[(i - 1)].y - 2);

						break;
					case 3:
						g.drawLine(
								this.touchTrail[i].x,
								-this.touchTrail[i].y - 1,
								this.touchTrail[(i - 1)].x,
								-this.touchTrail[(i - 1)].y - 1);

						g.drawLine(
								this.touchTrail[i].x + 2,
								-this.touchTrail[i].y,
								this.touchTrail[(i - 1)].x + 2,
								-this.touchTrail[(i - 1)].y);
						break;
					default:
						break;
				}

			}

		}

		g.setStrokeStyle(Graphics.SOLID);

		// Starts once per screen, after endPlay has hidden the game layer with the target met.
		// animationPlayed stops it from repeating every frame.
		if ((!this.gameLayer.visible) &&
				(cutCount >= requiredCuts) &&
				(!this.animationPlayed)) {
			this.animationPlayed = true;

			SpriteFrameCache.getInstance().loadSpriteFrames(
					"animationEndRound.xml");

			this.animationImage = RemoteImageSprite.loadLocal(
					"animation1.png");

			this.animationImage.setAnchor(50, 0);

			this.animationImage.setPosition(Engine.screenWidth >> 1, 0);

			this.animationImage.visible = false;

			addChild(this.animationImage, 1000);

			String[] playFrames = new String[5];

			String[] loopFrames = new String[2];

			playFrames[0] = "animation1.png";
			playFrames[1] = "animation2.png";
			playFrames[2] = "animation3.png";
			playFrames[3] = "animation4.png";
			playFrames[4] = "animation5.png";

			loopFrames[0] = "animation5.png";
			loopFrames[1] = "animation4.png";

			AnimateAction playAnimation = AnimateAction
					.create(TokenList.of(playFrames,
							150));

			AnimateAction loopAnimation = AnimateAction
					.create(TokenList.of(loopFrames,
							400));

			// After 1250 ms, ShowPanel runs, the five frames play at 150 ms each, then frames 5
			// and 4 alternate every 400 ms for good.
			Sequence animationSequence = Sequence.create(new Action[] {
					DelayAction.create(1250L),
					CallFuncAction.create(new ShowPanel(this)),
					playAnimation, RepeatForever.create(loopAnimation) });

			this.animationImage.runAction(animationSequence);

			BitmapFontText text = BitmapFontText
					.create("ROUND OK",
							"font1.fnt");

			text.setPosition(Engine.screenWidth >> 1,
					-text.height);

			text.setAnchor(50, 0);

			// ROUND OK slides in to twice its height in 650 ms, then back out in another 650 ms.
			MoveTo slideIn = MoveTo
					.create(IntPoint.of(
									Engine.screenWidth >> 1,
									text.height << 1),
							650L);

			MoveTo slideOut = MoveTo.create(IntPoint.of(
							Engine.screenWidth >> 1,
							-text.height),
					650L);

			addChild(text, 1000);

			text.runAction(Sequence.create(new Action[] { slideIn,
					slideOut }));

			Localizer.localizeTree(this, false);
		}

		if ((bestScore == 0) &&
				(this.phase == 0) &&
				(this.gameMode == 0)) {
			BitmapFontText label = BitmapFontText
					.create(
							Localizer.translate(
									"TUTORIAL OK",
									false),
							"font1.fnt");

			label.setPosition(Engine.screenWidth >> 1,
					Engine.screenHeight >> 1);

			addChild(label);
			hideFinger();
		}
	}

	/**
	 * With no menu open, both true and false open the pause menu. With a menu open, false closes
	 * it and shows the HUD, while true replaces it with a fresh menu. The knife's setPaused(false)
	 * therefore toggles the menu.
	 */
	final void setPaused(boolean enabled) {
		boolean menuOpen = false;
		if (this.pauseMenu != null)
			menuOpen = getChildByTag(this.pauseMenu.tag) != null;

		boolean pause;
		if (enabled) {
			pause = true;
		} else
			pause = !menuOpen;

		if ((menuOpen) && (enabled)) {
			closePause();
			openPauseMenu();
		}

		if (!pause) {
			if (menuOpen) {
				closePause();
			}

			this.buttonGroup.visible = true;
		} else if (!menuOpen) {
			openPauseMenu();
		}
	}

	/**
	 * Resumes play after the menu: it restarts the loop music, removes the menu, resumes all
	 * actions on this node and its children, and forgets the menu.
	 */
	private void closePause() {
		SoundManager.getInstance().playMusicLoop(this.musicName);

		removeChild(this.pauseMenu, false);

		resumeAll(true);

		this.pauseMenu = null;
	}

	/**
	 * This node is paused, then the menu alone is resumed so it still responds. Hiding hitFlash
	 * here also opens the game-over check in update when lives are already at or below 0.
	 */
	private void openPauseMenu() {
		pauseAll(true);

		this.pauseMenu = new PauseMenu();

		SoundManager.stopMusic();

		removeChild(this.pauseMenu, false);

		// Hiding the button group also halts spawning, because both spawn branches in update
		// require it to be visible.
		this.buttonGroup.visible = false;

		hitFlash.stopAllActions();

		hitFlash.visible = false;

		addChild(this.pauseMenu);

		this.pauseMenu.resumeAll(true);
	}

	/**
	 * Key presses are never consumed here.
	 */
	public final boolean onKeyPressed(int keyCode) {
		return false;
	}

	public final void onButtonPressed(Node button) {
		switch (button.tag)
		{
			case 522:
				if (this.gameLayer.visible) {
					setPaused(false);
				}
				break;
			case 520:
				if ((this.retryButton.visible)) {
					// Retry skips ahead three rounds, so round 4 reopens as round 7 through
					// DayEndScreen.
					this.round += 3;

					Director.getInstance().replaceScene(
							new DayEndScreen(this.gameMode, score, this.round));

				}
				break;
			case 515:
				// Removes the play button and shows the ready label, which update then animates.
				// It also starts startSequence and frees the board, button and chef images.
				button.removeFromParent(true);

				this.readyLabel.visible = true;

				runAction(this.startSequence);

				boardImage = null;

				SpriteFrameCache.removeSpriteFrameByName("newPizzara");
				TextureCache.removeTexture("newPizzara");

				SpriteFrameCache.removeSpriteFrameByName("play.png");
				TextureCache.removeTexture("play.png");

				SpriteFrameCache.removeSpriteFrameByName("play01.png");
				TextureCache.removeTexture("play01.png");

				// All eight chef images are freed, whichever one this screen loaded.
				SpriteFrameCache.removeSpriteFrameByName("cook3g.png");
				TextureCache.removeTexture("cook3g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook2g.png");
				TextureCache.removeTexture("cook2g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook4g.png");
				TextureCache.removeTexture("cook4g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook1g.png");
				TextureCache.removeTexture("cook1g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook6g.png");
				TextureCache.removeTexture("cook6g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook5g.png");
				TextureCache.removeTexture("cook5g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook8g.png");
				TextureCache.removeTexture("cook8g.png");

				SpriteFrameCache.removeSpriteFrameByName("cook7g.png");
				TextureCache.removeTexture("cook7g.png");
				break;
			default:
				break;
		}
	}

	/**
	 * Starts a new stroke with the press point as its only point. Any exception is dropped, and
	 * the press is always reported as handled.
	 */
	public final boolean onPointerPressed(PointerEvent event) {
		try {
			this.touchTrail[0].copyFrom(event.point);
			trailLength = 1;
			lastPoint.set(-1, -1);
			// The first tutorial press removes the start labels and starts the target and finger
			// motion. Because phase is then 2, the check below also hides the finger during the
			// same press.
			if (this.phase == 1) {
				removeChildByTag(518, true);
				removeChildByTag(519, true);
				this.phase = 2;

				this.cutTarget.runAction(
						this.fingerMove);

				this.fingerButton.runAction(
						RepeatForever.create(this.fingerSequence));
			}
			if (this.phase == 2) {
				this.fingerButton.visible = false;
			}
		} catch (Exception ignored) {
		}
		return true;
	}

	/**
	 * Offers the move to every piece, checks the tutorial hit box, then appends the point to the
	 * trail.
	 */
	public final void onPointerMoved(PointerEvent event) {
		if (pieces != null) {
			// Each piece is guarded separately, so one failing piece does not stop the rest from
			// seeing the move.
			for (int i = 0; i < pieces.size(); i++) {
				try {
					((PizzaCutLevel) pieces.elementAt(i)).handleCut(event);
				} catch (Exception ignored) {
				}
			}
			// lastPoint changes only after every piece has seen the event. During handleCut it
			// still holds the previous pointer position, or -1, -1 right after a press.
			lastPoint.copyFrom(event.point);
		}

		// The hit box extends the target's full width and height on each side, twice the sprite's
		// size. A hit ends the tutorial: the halves fly apart and out in 1000 ms, and
		// NewGameAction runs after 3000 ms.
		if ((this.phase == 2) &&
				(event.point.x >
						this.cutTarget.position.x - this.cutTarget.width) &&
				(event.point.x <
						this.cutTarget.position.x + this.cutTarget.width) &&
				(event.point.y >
						this.cutTarget.position.y -
								this.cutTarget.height) &&
				(event.point.y <
						this.cutTarget.position.y +
								this.cutTarget.height)) {
			// Phase 0 ends the tutorial, so later moves skip this hit test.
			this.phase = 0;
			this.cutTarget.visible = false;

			this.fingerButton.visible = false;

			SoundManager.getInstance().playEffect("cut.wav");

			// Each half is offset by half its own width from the target's centre, then flies a
			// quarter of the screen width outward and one height below y 0.
			this.leftHalf
					.setPosition(
							this.cutTarget.position.x -
									(this.leftHalf.width >> 1), this.cutTarget.position.y);

			this.rightHalf
					.setPosition(
							this.cutTarget.position.x +
									(this.rightHalf.width >> 1), this.cutTarget.position.y);

			this.leftHalf.visible = true;
			this.rightHalf.visible = true;

			MoveTo leftExit = MoveTo
					.create(IntPoint
									.of(this.leftHalf.position.x -
													(Engine.screenWidth >> 1 >> 1),
											-this.leftHalf.height),
							1000L);

			MoveTo rightExit = MoveTo
					.create(IntPoint
									.of(this.rightHalf.position.x +
													(Engine.screenWidth >> 1 >> 1),
											-this.rightHalf.height),
							1000L);

			this.leftHalf.runAction(leftExit);
			this.rightHalf.runAction(rightExit);

			runAction(this.cutSequence);
		}

		// Below five points the move is appended. At five, the oldest point is dropped, so p0..p4
		// plus q becomes p1..p4, q.
		if (trailLength < 5) {
			this.touchTrail[trailLength].copyFrom(event.point);
			trailLength += 1;
			return;
		}
		for (int i = 0; i < 4; i++) {
			this.touchTrail[i].copyFrom(this.touchTrail[(i + 1)]);
		}
		this.touchTrail[(trailLength - 1)].copyFrom(event.point);
	}

	/**
	 * Ends the stroke, clearing the first four trail points and the remembered position so that
	 * the next update sees no stopped stroke.
	 */
	public final void onPointerReleased(PointerEvent event) {
		this.lastX = -1;
		this.lastY = -1;
		for (int i = 0; i < 4; i++) {
			this.touchTrail[i].set(-1, -1);
		}
		trailLength = 0;
	}

	/**
	 * Reads up to 15 flag characters as numbers: "101" gives slots 1, 0, 1, and slots past the
	 * string's end keep their current value.
	 */
	private void loadAchievements() {
		this.achievementFlags = Config.achievementFlags;
		for (int i = 0; i < 15; i++)
			if (this.achievementFlags.length() > i) {
				this.achievementSlots[i] = (this.achievementFlags
						.charAt(i) - '0');
			}
	}

	/**
	 * Logs the notification state reported back: 0 visible, 1 hidden. Other values are ignored.
	 */
	public final void onResult(int result) {
		if (result == 0) {
			System.out.println("notification visible");
		}
		if (result == 1) {
			System.out.println("notification hidden");
		}
	}

	public final void onClosed() {
		System.out.println("notification click");
	}

	/**
	 * Drops the finger button and unloads its frames. The tutorial-only code in update and
	 * onPointerPressed reads fingerButton again only while phase is 2.
	 */
	private void hideFinger() {
		this.fingerButton = null;

		SpriteFrameCache.getInstance().removeSpriteFrames(
				"finger.xml");
	}
}
