package com.renrolia.pizzacut;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Engine;
import unnamed.Layer;
import unnamed.Phone;
import unnamed.SoundManager;
import unnamed.Storage;

/**
 * What StartupLoader, run by the splash at each start, makes of the saved data and the device
 * locale. A next start is StartupLoader run again in the same JVM (the record store is in memory).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanguageAndSavesTest {

	@BeforeClass
	public static void firstStart() {
		// Every test in this class reuses this one running engine and its in-memory store.
		Phone.start();
		Phone.waitForScene(LanguageMenuScreen.class);
	}

	/** Runs StartupLoader as a start does and returns the scene it asks for. */
	private static Class restart() {
		Layer before = Phone.scene();
		new StartupLoader().execute();
		// Waits for a scene other than the one before, so the result is what StartupLoader asked
		// for.
		return Phone.waitForNewScene(before, Layer.class).getClass();
	}

	@Test
	public void a_languageRecordAndAchievementsSavedInOneRunAreReadAtTheNextStart() {
		Phone.press(2, SoundPrompt.class);
		Phone.press(1, MainMenuScreen.class);
		assertFalse(SoundManager.getInstance().isPaused());
		// as an unlock during play leaves it; the achievements screen then saves it as seen
		Config.achievementFlags = "000000000000100";
		Storage.save("PC_Achieve", Config.achievementFlags);
		Phone.press(516, AchievementsScreen.class);
		Phone.press(505, MainMenuScreen.class);
		Phone.goTo(new GameOverScreen(40, 3, false, 1));
		// Cleared so the asserts can pass only if the restart reads the values back from storage.
		Config.achievementFlags = null;
		Config.highScore = null;
		// English and locale es are set so that only the saved br can explain the result.
		Localizer.loadEnglish();
		Engine.locale = "es";
		assertEquals(SoundPrompt.class, restart());
		assertEquals("br", Localizer.language);
		assertEquals("90", Config.highScore);
		// The 1 set before the achievements screen opened is now 2.
		assertEquals("000000000000200", Config.achievementFlags);
	}

	@Test
	public void b_badSavedProgressIsResetInMemoryOnly() {
		// Four flags instead of fifteen, and a record that is not a number.
		Storage.save("PC_Achieve", "0120");
		Storage.save("PC_Record", "12x");
		assertEquals(SoundPrompt.class, restart());
		assertEquals("000000000000000", Config.achievementFlags);
		assertEquals("0", Config.highScore);
		// Only the in-memory values are reset; the stored bad values stay.
		assertEquals("0120", Storage.load("PC_Achieve"));
		assertEquals("12x", Storage.load("PC_Record"));
	}

	/** Saves the language and a record, sets the locale, starts, and returns the scene asked for. */
	private static Class start(String saved, String locale) {
		Storage.save("PC_lang", saved);
		Storage.save("PC_Record", "300");
		Engine.locale = locale;
		// "none" shows whether any language was applied, as the xx case checks.
		Localizer.language = "none";
		return restart();
	}

	@Test
	public void c_savedLanguageOrElseTheLocaleChoosesTheLanguage() {
		assertEquals(SoundPrompt.class, start("be", "en"));
		assertEquals("be", Localizer.language);
		assertEquals("300", Config.highScore);
		// An unknown saved code is not applied, and the locale is not tried either.
		assertEquals(SoundPrompt.class, start("xx", "en"));
		assertEquals("none", Localizer.language);
		// a locale en*, es* or exactly br picks the language, saves it and resets progress
		assertEquals(SoundPrompt.class, start("", "es-AR"));
		assertEquals("es", Localizer.language);
		assertEquals("es", Storage.load("PC_lang"));
		assertEquals("0", Storage.load("PC_Record"));
		assertEquals("000000000000000", Storage.load("PC_Achieve"));
		assertEquals(SoundPrompt.class, start("", "en_GB"));
		assertEquals("en", Storage.load("PC_lang"));
		assertEquals(SoundPrompt.class, start("", "br"));
		assertEquals("br", Storage.load("PC_lang"));
		// any other locale asks, and keeps progress
		assertEquals(LanguageMenuScreen.class, start("", "pt-BR"));
		assertEquals("none", Localizer.language);
		assertEquals("300", Storage.load("PC_Record"));
		assertNull("first run offers no BACK", Phone.button(Phone.scene(), 505));
		// "e" is too short for en*, so the menu is shown.
		assertEquals(LanguageMenuScreen.class, start("", "e"));
	}
}
