/*
 * Loads a bitmap font and a sprite sheet from resource files after Phone.start has brought up the
 * emulator once for the class. The font test checks glyph count, advances and string sizes, and it
 * checks that a second load of the same name returns the same font while a missing file gives
 * null. The sheet test checks frame bounds and a shared texture, and that removal drops the
 * frames. It also captures System.out to check the messages for missing and malformed files.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bitmap font and sprite-sheet files every screen is drawn from.
 */
public class ResourceParsingTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void fontFileGivesGlyphsAdvancesAndLineHeight() {
		// Clearing first makes loadFont read the file instead of returning a font cached by an
		// earlier test.
		BMFont.clearFonts();
		BMFont font = BMFont.loadFont("font1.fnt");
		assertEquals(123, font.chars.size());
		assertNotNull("page image", font.pageImage);
		assertEquals(10, font.getCharAdvance('A'));
		assertEquals(6, font.getCharAdvance(' '));
		assertEquals(4, font.getCharAdvance('i'));
		// BitmapFontText's line height: the lowest glyph bottom of a sample ('a' is 9 high, 4 down)
		assertEquals(13, font.getStringHeight("AOIZX|1aoijx"));
		// Two A glyphs measure 19, one less than their two advances of 10.
		assertEquals(10 + 9, font.getStringWidth("AA"));
		assertSame(font, BMFont.loadFont("font1.fnt"));
		assertNull(BMFont.loadFont("nosuch.fnt"));
	}

	@Test
	public void spriteSheetRegistersItsFramesAndBadFilesAreLogged() {
		SpriteFrameCache cache = SpriteFrameCache.getInstance();
		// Removing first makes the load below register the frames afresh, whatever earlier tests
		// left.
		cache.removeSpriteFrames("ingredients.xml");
		// No lejia0003.png file is on the classpath, so the frame can only come from the sheet.
		assertNull(getClass().getResourceAsStream("/lejia0003.png"));
		cache.loadSpriteFrames("ingredients.xml");
		SpriteFrame frame = SpriteFrameCache.getSpriteFrame("lejia0003.png");
		assertEquals("lejia0003.png", frame.source);
		assertEquals(96, frame.bounds.position.x);
		assertEquals(96, frame.bounds.position.y);
		assertEquals(48, frame.bounds.extent.width);
		assertEquals(48, frame.bounds.extent.height);
		assertSame(TextureCache.getInstance().getTexture("ingredients.png"), frame.image);
		cache.removeSpriteFrames("ingredients.xml");
		assertNull(SpriteFrameCache.getSpriteFrame("lejia0003.png"));
		assertNull(RemoteImageSprite.loadLocal("lejia0003.png"));

		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The autoflushing stream collects every message, and finally restores the real
		// System.out.
		System.setOut(new PrintStream(log, true));
		try {
			cache.loadSpriteFrames("nosuch.xml");
			cache.loadSpriteFrames("nosuch.xml");
			// font1.fnt is not a sprite-sheet XML, so loading it logs a parsing error.
			cache.loadSpriteFrames("font1.fnt");
		} finally {
			System.setOut(out);
		}
		String text = log.toString();
		int first = text.indexOf("cannot find xml with name nosuch.xml");
		assertTrue(text, first >= 0);
		assertTrue("a missing file is not recorded, so it is tried again",
				text.indexOf("cannot find xml with name nosuch.xml", first + 1) > first);
		assertTrue(text, text.indexOf("xml parsing error") >= 0);
	}
}
