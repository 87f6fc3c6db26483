package com.renrolia.pizzacut;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.*;

/**
 * Playing Classic and Zen: choosing a mode, the first-run tutorial, cutting and scoring, lives,
 * pause, game over and achievement popups, driven by taps and swipes on the running game.
 */
public class PlayJobsTest {

	/**
	 * Starting the emulator once per class and waiting for the language menu means every test
	 * begins on a running engine before it replaces the scene.
	 */
	@BeforeClass
	public static void boot() {
		Phone.start();
		Phone.waitForScene(LanguageMenuScreen.class);
	}

	/** Runs code on the engine thread, between frames of the running game, and waits for it. */
	static void onEngine(PizzaCutGame g, final Slot s) {
		// This is a one-element array so the lambda can set a flag that the test thread polls.
		final boolean[] done = new boolean[1];
		// The action runs inside the game's frame on the engine thread, so changes to pieces and
		// children never overlap a frame's own pass over them.
		g.runAction(CallFuncAction.create(() -> { s.execute(); done[0] = true; }));
		Phone.waitFor("the engine", () -> done[0]);
	}

	/** A game as the game starts its rounds, past START; a first run gets a saved record (no tutorial). */
	static PizzaCutGame play(int type, int mode, int lives, int score, int round) {
		PizzaCutGame.gameType = type;
		// A high score of "0" makes the game show the tutorial (tag 518 in the first-run test);
		// any other value skips it.
		if ("0".equals(Config.highScore)) {
			Config.highScore = "5000";
		}
		final PizzaCutGame g = (PizzaCutGame) Phone.goTo(new PizzaCutGame(mode, lives, score, round));
		// The wait ends only once buttonGroup shows and readyLabel reads START!, so callers act on
		// a round already under way.
		Phone.tap(Phone.find(g, 515));
		Phone.waitFor("START", () -> g.buttonGroup.visible);
		assertEquals("START!", g.readyLabel.getText());
		return g;
	}

	/** Adds n pieces on one spot as spawnPiece adds them, after taking away the spawned ones. */
	static PizzaCutLevel[] place(final PizzaCutGame g, String key, boolean twoHits, final int type, final int n,
			final int x, final int y) {
		final ConfigEntry c = new ConfigEntry();
		c.name = key;
		// The "placed" colour is what clear() keeps, so these pieces survive while spawned ones
		// are taken away.
		c.color = "placed";
		c.twoHits = twoHits;
		final PizzaCutLevel[] p = new PizzaCutLevel[n];
		onEngine(g, () -> {
			// Clearing and adding happen in one engine action, so no frame sees the spawned pieces
			// mixed with the placed ones.
			clear();
			for (int i = 0; i < n; i++) {
				p[i] = new PizzaCutLevel(c, true, type);
				PizzaCutGame.pieces.addElement(p[i]);
				g.addChild(p[i]);
				p[i].visible = true;
				p[i].setPosition(x, y);
			}
		});
		return p;
	}

	/** Takes away the pieces the game spawned, keeping those placed by the test. */
	static void clear() {
		Vector v = PizzaCutGame.pieces;
		// Walking backwards keeps removeElementAt from shifting entries not yet visited.
		for (int i = v.size(); i-- > 0;) {
			PizzaCutLevel p = (PizzaCutLevel) v.elementAt(i);
			if (!"placed".equals(p.color)) {
				v.removeElementAt(i);
				p.removeFromParent(true);
			}
		}
	}

	/** Swipes across the piece's box, with only the placed pieces in play. */
	static void cut(PizzaCutGame g, PizzaCutLevel p) {
		// The game keeps spawning between place() and the swipe, so spawned pieces are taken away
		// again just before cutting.
		onEngine(g, () -> clear());
		// The swipe is 120 pixels wide at the piece's height, drawn in four 30-pixel moves.
		Phone.swipe(p.position.x - 60, p.position.y, p.position.x + 60, p.position.y, 4);
	}

	/** A label below root shows the text (the game over screen writes its labels in lower case). */
	static boolean hasText(Node root, String text) {
		for (int i = 0; i < root.children.size(); i++) {
			Node n = (Node) root.children.elementAt(i);
			// Matching ignores case, and a miss on a node still searches all of its children.
			if (n instanceof BitmapFontText && text.equalsIgnoreCase(((BitmapFontText) n).getText()) || hasText(n, text)) {
				return true;
			}
		}
		return false;
	}

	/** Reads a field the game keeps private. */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			// A misspelled field name fails the test here instead of returning null.
			throw new RuntimeException(e.toString());
		}
	}

	/** Waits for the game over screen and for its buttons to slide in. */
	static GameOverScreen gameOver() {
		GameOverScreen s = (GameOverScreen) Phone.waitForScene(GameOverScreen.class);
		final Node buttons = Phone.find(s, 510);
		// A y of 0 means the slide-in has ended, so taps land where the buttons rest.
		Phone.waitFor("the buttons", () -> buttons.visible && buttons.position.y == 0);
		return s;
	}

	@Test
	public void modeChoiceShowsTheLoadingBarThenTheGame() {
		Phone.goTo(new MainMenuScreen());
		Phone.tap(Phone.find(Phone.scene(), 515));
		Layer modes = Phone.waitForScene(ModeSelectScreen.class);
		Phone.tap(Phone.find(modes, 2));
		TextSprite bar = (TextSprite) Phone.find(modes, TextSprite.class);
		assertNotNull(bar);
		// Once a mode is chosen, the buttons are gone and only the loading bar remains.
		assertNull(Phone.find(modes, StateButton.class));
		Phone.waitForScene(PizzaCutGame.class);
		assertEquals(2, PizzaCutGame.gameType);
		assertNull(ModeSelectScreen.loadingBar);
		// The bar is drawn at full width by the time the game replaces the mode screen.
		assertEquals(bar.frame.bounds.extent.width, field(bar, "drawX"));
	}

	@Test
	public void firstRunTutorialCutStartsAGameWithScoreOne() {
		// A high score of "0" marks a first run, which adds the tutorial as tag 518.
		Config.highScore = "0";
		PizzaCutGame.gameType = 0;
		final PizzaCutGame g = (PizzaCutGame) Phone.goTo(new PizzaCutGame(0, 3, 0, 1));
		assertNotNull(g.getChildByTag(518));
		Phone.tap(240, 100);
		// losing focus does not pause the tutorial
		Phone.hide();
		Phone.show();
		assertNull(Phone.find(g, PauseMenu.class));
		final Node tomato = (Node) field(g, "cutTarget");
		// The cut is only tried once the tomato has reached the centre, x 240.
		Phone.waitFor("the tomato", () -> tomato.position.x == Phone.WIDTH / 2);
		Phone.swipe(100, tomato.position.y, 400, tomato.position.y, 10);
		assertFalse(tomato.visible);
		assertTrue(hasText(g, "TUTORIAL OK"));
		Phone.waitFor("the real game", () -> Phone.scene() != g && Phone.scene() instanceof PizzaCutGame);
		PizzaCutGame next = (PizzaCutGame) Phone.scene();
		// The tutorial cut carries a score of 1 into the next game, which waits at phase 0 with
		// its tag 515 still present.
		assertEquals(1, PizzaCutGame.score);
		assertEquals(0, next.phase);
		assertNotNull(Phone.find(next, 515));
	}

	/**
	 * Gives the sound manager a player for the effect that records the calls it takes; like the
	 * emulator's WAV player, it has no volume control.
	 */
	static Vector player(String effect) throws Exception {
		final Vector calls = new Vector();
		// Every call is recorded. Methods returning int get REALIZED, those returning long get 0,
		// and all others get null.
		Object player = java.lang.reflect.Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
				(proxy, m, args) -> {
					calls.addElement(m.getName());
					return m.getReturnType() == int.class ? (Object) Integer.valueOf(Player.REALIZED)
							: m.getReturnType() == long.class ? (Object) Long.valueOf(0L) : null;
				});
		// getDeclaredConstructor and setAccessible reach a constructor that is not public.
		java.lang.reflect.Constructor listener = Class.forName("unnamed.SoundPlayerListener").getDeclaredConstructor();
		listener.setAccessible(true);
		((java.util.Hashtable) field(SoundManager.getInstance(), "players")).put(effect, player);
		((java.util.Hashtable) field(SoundManager.getInstance(), "listeners")).put(effect, listener.newInstance());
		return calls;
	}

	@Test
	public void cutsScoreTenBasicsTakeTwoHitsAndCombosAddTheirSize() throws Exception {
		PizzaCutGame g = play(0, 0, 3, 0, 1);
		PizzaCutLevel[] p = place(g, "tomato", false, 3, 1, 240, 250);
		Vector cutSound = player("cut.wav");
		cut(g, p[0]);
		// One cut of a one-hit piece scores 10, shown in four digits as "0010", and leaves the
		// piece in state 5.
		assertEquals(10, PizzaCutGame.score);
		assertTrue(cutSound.toString(), cutSound.contains("start"));
		assertEquals("0010", ((BitmapFontText) g.gameLayer.getChildByTag(551)).getText());
		assertEquals(5, p[0].state);
		assertNotNull(Phone.find(g, PizzaPart.class));

		final PizzaCutLevel[] cheese = place(g, "cheese", true, 3, 1, 240, 250);
		cut(g, cheese[0]);
		assertEquals(20, PizzaCutGame.score);
		// The first hit on a two-hit piece scores but puts it back to state 0. The second cut only
		// counts once the serious frames show and cutEnabled is set.
		assertEquals(0, cheese[0].state);
		Phone.waitFor("the serious frames", () -> cheese[0].frame.source.indexOf("serious") > 0 && cheese[0].cutEnabled);
		cut(g, cheese[0]);
		assertEquals(30, PizzaCutGame.score);
		assertEquals(5, cheese[0].state);

		// Waiting for combo 0 keeps earlier cuts out of the next combo.
		Phone.waitFor("the combo reset", () -> PizzaCutGame.combo == 0);
		p = place(g, "tomato", false, 3, 2, 240, 250);
		cut(g, p[0]);
		// Two pieces in one swipe score 2 × 10, giving 50. The combo bonus of its size, 2, follows
		// later, giving 52.
		assertEquals(50, PizzaCutGame.score);
		Phone.waitFor("the combo bonus", () -> PizzaCutGame.score == 52);
	}

	@Test
	public void aSwipeCutsAcrossTheBoxOrFromInsideItButNotOnItsFirstMove() {
		PizzaCutGame g = play(2, 0, 3, 0, 1);
		PizzaCutLevel[] p = place(g, "tomato", false, 3, 1, 240, 250);
		// below the box, then a single move from its centre (the press point does not count)
		Phone.swipe(100, 210, 380, 210, 4);
		Phone.swipe(240, 250, 380, 250, 1);
		assertEquals(0, p[0].state);
		// a short move inside the box that crosses none of its edges or diagonals
		Phone.swipe(244, 250, 252, 250, 2);
		assertEquals(5, p[0].state);
		// a black olive's box is five times its size
		p = place(g, "blackolive", false, 3, 1, 240, 250);
		Phone.swipe(100, 210, 380, 210, 4);
		assertEquals(5, p[0].state);
	}

	@Test
	public void aSplashIsThePieceTurnedAtRandomInOneColour() {
		RotatedPizza r = new RotatedPizza("splash_red.png", 0x00FF00);
		// The rotation side is the rounded diagonal: a 30 × 40 image gives 50.
		int side = Math.round((float) Math.sqrt(r.width * r.width + r.height * r.height));
		// Passing -1 counts opaque pixels without checking colour. After turning, every pixel must
		// be 0x00FF00 and the count must stay within a tenth of this.
		int area = Phone.opaque(r, -1);
		r.rotate = true;
		r.rotateRandomly();
		assertEquals(side, r.width);
		assertEquals(area, Phone.opaque(r, 0x00FF00), area / 10);
	}

	@Test
	public void droppedPiecesCostLivesAndCuttingTheForbiddenOneEndsTheGame() {
		PizzaCutGame g = play(0, 0, 3, 0, 1);
		// A piece placed at y -100 is below the screen and counts as dropped.
		place(g, "tomato", false, 3, 1, 240, -100);
		Phone.waitFor("a life lost", () -> PizzaCutGame.lives == 2);
		// Dropping a type-2 piece costs no life.
		place(g, "lejia", false, 2, 1, 240, -100);
		Phone.frames(3);
		assertEquals(2, PizzaCutGame.lives);
		cut(g, place(g, "lejia", false, 2, 1, 240, 250)[0]);
		assertTrue(hasText(gameOver(), "You cut the wrong ingredient"));
	}

	@Test
	public void knifePausesAndTheMenuResumesTogglesSoundOrLeaves() {
		final PizzaCutGame g = play(0, 0, 3, 0, 1);
		Phone.tap(Phone.find(g, 522));
		Node menu = g.getChildByTag(500);
		assertTrue(menu instanceof PauseMenu);
		boolean muted = SoundManager.getInstance().isPaused();
		// Tag 122 toggles sound. It is tapped again to restore the sound state for later tests.
		Phone.tap(Phone.find(menu, 122));
		assertEquals(!muted, SoundManager.getInstance().isPaused());
		Phone.tap(Phone.find(menu, 122));
		Phone.tap(Phone.find(menu, 133));
		assertNull(Phone.find(g, PauseMenu.class));
		assertTrue(g.buttonGroup.visible);
		// a release outside the menu's band resumes too
		Phone.tap(Phone.find(g, 522));
		// y 2 is at the bottom edge, outside the menu's band.
		Phone.tap(240, 2);
		assertNull(Phone.find(g, PauseMenu.class));

		// Losing focus during play pauses the game, unlike the tutorial.
		Phone.hide();
		Phone.show();
		menu = Phone.find(g, PauseMenu.class);
		assertNotNull(menu);
		Phone.tap(Phone.find(menu, 503));
		Phone.waitForScene(MainMenuScreen.class);
	}

	@Test
	public void gameOverSavesABeatenRecordAndOffersRetryOrMenu() {
		// A record of 5 is beaten by a single cut of 10.
		Config.highScore = "5";
		// One life means a single drop ends the game.
		PizzaCutGame g = play(2, 0, 1, 0, 1);
		cut(g, place(g, "tomato", false, 3, 1, 240, 250)[0]);
		assertTrue(hasText(g.gameLayer, "RECORD 10"));
		place(g, "tomato", false, 3, 1, 240, -100);
		Layer over = gameOver();
		assertTrue(hasText(over, "You dropped a requested ingredient"));
		assertEquals("10", Storage.load("PC_Record"));
		// Tag 511 appears only when the record was beaten. The second game ends with 0 and lacks
		// it.
		assertNotNull(over.getChildByTag(511));
		assertTrue(hasText(over, "TOTAL 10"));

		Phone.tap(Phone.find(over, 502));
		assertNotNull(Phone.find(over, TextSprite.class));
		g = (PizzaCutGame) Phone.waitForScene(PizzaCutGame.class);
		assertEquals(2, PizzaCutGame.gameType);
		assertEquals(0, PizzaCutGame.score);
		// Retry starts fresh with 3 lives, not the 1 passed to play().
		assertEquals(3, PizzaCutGame.lives);

		Phone.tap(Phone.find(g, 515));
		// Three pieces dropped together use up all 3 lives.
		place(g, "tomato", false, 3, 3, 240, -100);
		over = gameOver();
		assertNull(over.getChildByTag(511));
		Phone.tap(Phone.find(over, 503));
		Phone.waitForScene(MainMenuScreen.class);
	}

	@Test
	public void anAchievementIsSavedAndItsPopupWaitsForTheEndOfPlay() {
		// All flags start cleared, so cutting three at once sets only the first.
		Config.achievementFlags = "000000000000000";
		Config.highScore = "5000";
		PizzaCutGame g = play(0, 0, 3, 0, 1);
		Phone.waitFor("no combo", () -> PizzaCutGame.combo == 0);
		cut(g, place(g, "tomato", false, 3, 3, 240, 250)[0]);
		assertEquals("100000000000000", Storage.load("PC_Achieve"));
		assertEquals(AchievementsScreen.achievements[0].title, NotificationPopup.getPendingBodies().peek());
		// During play the popup is only queued, not shown.
		assertNull(g.getChildByTag(0x14EAA));
		cut(g, place(g, "lejia", false, 2, 1, 240, 250)[0]);
		final Layer over = Phone.waitForScene(GameOverScreen.class);
		Phone.waitFor("the popup", () -> over.getChildByTag(0x14EAA) != null);
		// Once the popup shows on the game over screen, it leaves the pending queue.
		assertFalse(NotificationPopup.getPendingBodies().contains(AchievementsScreen.achievements[0].title));
	}
}
