/*
 * Drives the menu screens of one fresh install in order through the Phone helper, checking the
 * saved records, Config, Localizer and SoundManager after each step. The tests share one running
 * MIDlet: each begins on the scene the one before it left, so NAME_ASCENDING order is required,
 * and z_ sorts after every a-test because it ends the MIDlet. Taps, swipes and keys go through
 * Phone, and waits poll until a scene or a Check turns up.
 */
package com.renrolia.pizzacut;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Director;
import unnamed.Engine;
import unnamed.IntPoint;
import unnamed.KeyManager;
import unnamed.Layer;
import unnamed.Node;
import unnamed.Phone;
import unnamed.RemoteImageSprite;
import unnamed.ScrollPanel;
import unnamed.SoundManager;
import unnamed.Storage;
import unnamed.TextLabel;

/**
 * The menu-side jobs on one fresh install, in order: first start, language, sound, options, info,
 * achievements, keys, exit (last, since it ends the MIDlet).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

	/** The first sprite below root showing this image, or null. */
	private static Node sprite(Node root, String image) {
		// Depth-first search: a matching child is returned before its own subtree is searched, and
		// a non-matching child's subtree is searched before its next sibling.
		for (int i = 0; i < root.children.size(); i++) {
			Node child = (Node) root.children.elementAt(i);
			Node found = child instanceof RemoteImageSprite && image.equals(((RemoteImageSprite) child).frame.source) ? child : sprite(child, image);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void a1_firstStartShowsSplashForASecondThenTheLanguageMenu() {
		Phone.start();
		Phone.waitForScene(SplashScreen.class);
		// Timed from when the splash is first seen, so the measured span can be shorter than the
		// real display; the 800 to 3000 ms bounds leave room for polling.
		long shown = System.currentTimeMillis();
		Layer menu = Phone.waitForScene(LanguageMenuScreen.class);
		long splash = System.currentTimeMillis() - shown;
		assertTrue("splash lasted " + splash, splash > 800 && splash < 3000);
		assertNull("first run offers no BACK", Phone.button(menu, 505));
		assertEquals("", Storage.load("PC_lang"));
	}

	@Test
	public void a2_firstLanguagePickSavesItResetsProgressAndAsksForSound() {
		// Button 1 of the language menu is the one that saves "es". This first pick also writes
		// zeroed achievements and record.
		Phone.press(1, SoundPrompt.class);
		assertEquals("es", Storage.load("PC_lang"));
		assertEquals("es", Localizer.language);
		assertEquals("000000000000000", Storage.load("PC_Achieve"));
		assertEquals("0", Storage.load("PC_Record"));
	}

	@Test
	public void a3_soundPromptNoPausesSoundAndOpensTheMenu() {
		assertFalse(SoundManager.getInstance().isPaused());
		// The assert before it shows sound is still playing, so the pause comes from this choice.
		MainMenuScreen menu = (MainMenuScreen) Phone.press(2, MainMenuScreen.class);
		assertTrue(SoundManager.getInstance().isPaused());
		assertTrue(menu.soundOffIcon.visible);
		assertFalse(menu.soundOnIcon.visible);
	}

	@Test
	public void a4_pullingTheSoundCordDownTogglesSound() {
		final MainMenuScreen menu = (MainMenuScreen) Phone.scene();
		int h = menu.soundOnIcon.height;
		int x = Phone.WIDTH - 10;
		// OFF icon: a short pull slides back, a pull of about 0.4 of the icon turns sound on
		final int rest = menu.soundOffIcon.position.y;
		// With an icon height of 80, the short pull is 10 pixels and the long one 40, either side
		// of the 32 that 0.4 of the icon would be.
		int y = rest + 2;
		Phone.swipe(x, y, x, y - h / 8, 2);
		// The icon slides back over several frames, so the test polls instead of checking at once.
		Phone.waitFor("the icon back at rest", new Phone.Check() {
			public boolean met() {
				return menu.soundOffIcon.position.y == rest;
			}
		});
		assertTrue(SoundManager.getInstance().isPaused());
		Phone.swipe(x, y, x, y - h / 2, 4);
		Phone.waitFor("sound on", new Phone.Check() {
			public boolean met() {
				return !SoundManager.getInstance().isPaused() && menu.soundOnIcon.visible;
			}
		});
		assertFalse(menu.soundOffIcon.visible);
		// ON icon: even a plain tap at its rest height toggles
		Phone.tap(x, menu.soundOnIcon.position.y + 2);
		Phone.waitFor("sound off", new Phone.Check() {
			public boolean met() {
				return SoundManager.getInstance().isPaused() && menu.soundOffIcon.visible;
			}
		});
	}

	@Test
	public void a5_languageFromOptionsKeepsProgressAndBackLeavesIt() {
		// Both the record and its Config copy are set, so the asserts below show that a pick from
		// options resets neither, unlike the first pick.
		Storage.save("PC_Record", "250");
		Config.highScore = "250";
		Phone.press(517, LanguageMenuScreen.class);
		Phone.press(2, MainMenuScreen.class);
		assertEquals("br", Storage.load("PC_lang"));
		assertEquals("br", Localizer.language);
		assertEquals("250", Storage.load("PC_Record"));
		assertEquals("250", Config.highScore);
		Phone.press(517, LanguageMenuScreen.class);
		// 505 leaves the menu without picking, so "br" stays saved.
		Phone.press(505, MainMenuScreen.class);
		assertEquals("br", Storage.load("PC_lang"));
	}

	@Test
	public void a6_infoLeadsToHelpWhichScrollsAndToAbout() {
		Phone.press(514, InfoScreen.class);
		HelpScreen help = (HelpScreen) Phone.press(513, HelpScreen.class);
		ScrollPanel panel = help.textList;
		// How far the content can scroll. With 300, the first swipe moves the offset to 150, one
		// pixel per pixel dragged.
		int max = panel.content.height - panel.height;
		assertTrue("help text taller than its panel", max > 0);
		assertEquals(0, panel.scrollOffset.y);
		IntPoint c = Phone.centre(panel);
		Phone.swipe(c.x, c.y, c.x, c.y + max / 2, 3);
		assertEquals(max / 2, panel.scrollOffset.y);
		// The drag is 120 pixels longer than max, so the offset must stop at max; the swipe back
		// likewise stops at 0.
		Phone.swipe(c.x, c.y - 60, c.x, c.y + 60 + max, 3);
		assertEquals(max, panel.scrollOffset.y);
		Phone.swipe(c.x, c.y + 60, c.x, c.y - 60 - max, 3);
		assertEquals(0, panel.scrollOffset.y);
		Phone.press(505, MainMenuScreen.class);
		Phone.press(514, InfoScreen.class);
		Layer about = Phone.press(514, AboutScreen.class);
		String text = ((TextLabel) Phone.find(about, TextLabel.class)).getText();
		assertTrue(text, text.indexOf("version 1.0\n") >= 0);
		Phone.press(505, MainMenuScreen.class);
		Phone.press(514, InfoScreen.class);
		Phone.press(505, MainMenuScreen.class);
	}

	@Test
	public void a7_newAchievementIsShownOnceAndPagesTurnBySwipe() {
		// as an unlock during play leaves it: achievement 1 new
		Config.achievementFlags = "010000000000000";
		Storage.save("PC_Achieve", Config.achievementFlags);
		// Leaving through Info and back gives a main menu that reads the new flag, so its
		// achievements button blinks.
		Phone.press(514, InfoScreen.class);
		Layer menu = Phone.press(505, MainMenuScreen.class);
		assertTrue(((BlinkingSprite) Phone.button(menu, 516)).blink);
		Layer screen = Phone.press(516, AchievementsScreen.class);
		assertEquals("020000000000000", Config.achievementFlags);
		assertEquals("020000000000000", Storage.load("PC_Achieve"));
		assertNotNull("New marker", sprite(screen, "logro.png"));
		final ScrollPanel pages = (ScrollPanel) Phone.find(screen, ScrollPanel.class);
		swipePage(pages, -200, 480);
		swipePage(pages, -200, 960);
		swipePage(pages, 200, 480);
		// A 40-pixel drag is too short to turn the page, so it stays at 480.
		swipePage(pages, 40, 480);
		menu = Phone.press(505, MainMenuScreen.class);
		assertFalse(((BlinkingSprite) Phone.button(menu, 516)).blink);
	}

	private static void swipePage(final ScrollPanel pages, int dx, final int x) {
		// Leftward drags start at the right and rightward ones at the left, so the 200-pixel drags
		// stay on screen at y 160.
		int from = dx < 0 ? 400 : 80;
		Phone.swipe(from, 160, from + dx, 160, 4);
		Phone.waitFor("page at " + x, new Phone.Check() {
			public boolean met() {
				return pages.scrollOffset.x == x;
			}
		});
	}

	@Test
	public void a8_keysMoveFocusAndFireOnlyWhenTheDeviceHasNoPointer() {
		assertTrue(Engine.touchMode);
		Layer menu = Phone.scene();
		Phone.key(KeyManager.keyFire);
		Phone.frames(3);
		assertSame("keys ignored on a touch device", menu, Phone.scene());
		Engine.touchMode = false;
		// The finally puts touchMode back even when the press fails, so later tests still run in
		// touch mode.
		try {
			Phone.press(517, LanguageMenuScreen.class);
		} finally {
			Engine.touchMode = true;
		}
		// ENGLISH, ESPANOL, BRASILEIRO, ...: down, 8, up lands on ESPANOL
		Phone.key(KeyManager.keyDown);
		Phone.key(KeyManager.keyNum8);
		Phone.key(KeyManager.keyUp);
		// Kept so waitForNewScene waits for a scene other than the language menu.
		Layer before = Phone.scene();
		Phone.key(KeyManager.keyFire);
		Phone.waitForNewScene(before, MainMenuScreen.class);
		assertEquals("es", Storage.load("PC_lang"));
	}

	@Test
	public void z_exitNoReturnsToTheMenuAndYesEndsTheMidlet() throws Exception {
		Phone.press(505, ExitScreen.class);
		Phone.press(2, MainMenuScreen.class);
		Layer exit = Phone.press(505, ExitScreen.class);
		// YES by hand: the loop stops, so no frames follow the release
		IntPoint p = Phone.centre(Phone.button(exit, 1));
		// The pointer handlers are not public, so they are looked up on Engine and opened with
		// setAccessible.
		Method down = Engine.class.getDeclaredMethod("pointerPressed", new Class[] { int.class, int.class });
		Method up = Engine.class.getDeclaredMethod("pointerReleased", new Class[] { int.class, int.class });
		down.setAccessible(true);
		up.setAccessible(true);
		// The y is flipped against Phone.HEIGHT before it is handed to the canvas handlers.
		down.invoke(Engine.canvas, new Object[] { new Integer(p.x), new Integer(Phone.HEIGHT - p.y) });
		up.invoke(Engine.canvas, new Object[] { new Integer(p.x), new Integer(Phone.HEIGHT - p.y) });
		// The first wait lets the release be handled; if Director.currentTime does not move in the
		// second, no frame ran.
		Phone.sleep(300);
		long time = Director.currentTime;
		Phone.sleep(300);
		assertEquals("the main loop stopped", time, Director.currentTime);
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
	}
}
