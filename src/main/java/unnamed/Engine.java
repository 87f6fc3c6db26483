package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen game canvas and main loop. Each frame swaps a pending scene, dispatches queued
 * touches and keys, runs the scheduled slots, updates the current layer and then paints it.
 * The scene draws in a y-up space whose origin is the bottom-left corner of the screen.
 */
public final class Engine extends Canvas implements Runnable {
	
	// Screen size in full-screen mode
	public static int screenWidth;
	public static int screenHeight;
	
	// Device switches tested by the engine (bit 0x4: key navigation by default)
	public static long flags = 0L;
	
	// The game canvas, the Engine itself
	public static Canvas canvas = null;
	
	// Start effects and music on threads of their own
	public static boolean threadedAudio = false;
	
	// Device has a pointer
	public static boolean touchMode = false;
	
	// Banners rise letter by letter
	public static boolean animatedText = false;
	
	/**
	 * Key colour of offscreen images: they are filled with backgroundColor, and pixels that read
	 * back as maskColor (the same as transparentColor) become transparent. clearColor is the key
	 * in RGB form, as FilledRect holds its colour.
	 */
	public static int backgroundColor = 0xFF00FF;
	public static int maskColor;
	public static int transparentColor;
	public static int clearColor = 0xFF00FF;
	
	// Folder of the resources inside the jar, "" for the root
	public static String resourcePath = "";
	
	public static String locale;
	public static String version;
	
	// Target frame time in milliseconds (about 30 fps)
	private static final int FRAME_TIME = 33;
	
	private static Engine instance = null;
	private static MIDlet midlet = null;
	private static final Random generator = new Random();
	
	private Thread thread = null;
	private volatile boolean running = false;
	
	// Time handed to the next paint; a paint the loop did not ask for advances nothing
	private long paintElapsed = 0L;
	
	// showNotify and hideNotify only act on a change
	private boolean shown = true;
	
	// Frame logic, paint and show/hide notifications run one at a time
	private final Object frameLock = new Object();
	
	private Engine() {
		// Set in the constructor, so create reads the full-screen width and height.
		setFullScreenMode(true);
	}
	
	/**
	 * Builds the canvas, the Director (with its placeholder layer) and the device fields. It
	 * does not make the canvas current; the MIDlet does.
	 */
	public static Engine create(MIDlet m) {
		// Later calls return the first Engine and ignore the MIDlet they are given.
		if (instance != null) {
			return instance;
		}
		midlet = m;
		instance = new Engine();
		canvas = instance;
		screenWidth = instance.getWidth();
		screenHeight = instance.getHeight();
		touchMode = instance.hasPointerEvents();
		// Without a pointer, bit 0x4 turns on key navigation.
		flags = touchMode ? 0L : 4L;
		
		locale = System.getProperty("microedition.locale");
		// version falls back to "" so screens can concatenate it without a null check.
		version = (m == null) ? null : m.getAppProperty("MIDlet-Version");
		if (version == null) {
			version = "";
		}
		
		// Reads the key colour back as this device stores it.
		clearColor = backgroundColor;
		// Default used if the probe below fails: the key colour with full alpha.
		maskColor = 0xFF000000 | backgroundColor;
		try {
			// Fills a mutable 1 x 1 image with the key colour and reads it back, so maskColor
			// matches what getRGB returns on this device.
			Image probe = Image.createImage(1, 1);
			Graphics g = probe.getGraphics();
			g.setColor(backgroundColor);
			g.fillRect(0, 0, 1, 1);
			int[] pixel = new int[1];
			probe.getRGB(pixel, 0, 1, 0, 0, 1, 1);
			maskColor = pixel[0];
		} catch (Exception e) { }
		transparentColor = maskColor;
		
		// Set before the Director exists, so frame time is valid before the loop first runs.
		Director.currentTime = System.currentTimeMillis();
		Director.getInstance();
		return instance;
	}
	
	/**
	 * Starts the main loop on its own thread; does nothing while it is already running.
	 */
	public static void launch() {
		if (instance == null || instance.running) {
			return;
		}
		instance.running = true;
		instance.thread = new Thread(instance);
		instance.thread.start();
	}
	
	/**
	 * Stops the loop after the current frame and releases the sound players.
	 */
	public static void destroy() {
		if (instance != null) {
			// Only clears the flag; the loop ends once the current frame and its sleep finish.
			instance.running = false;
		}
		SoundManager.shutdown();
	}
	
	public static void exit() {
		destroy();
		if (midlet != null) {
			midlet.notifyDestroyed();
		}
	}
	
	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long start = System.currentTimeMillis();
			long elapsed = start - last;
			// If the clock goes backwards, the frame gets 0 elapsed instead of a negative time.
			if (elapsed < 0L) {
				elapsed = 0L;
			}
			last = start;
			Director.currentTime = start;
			
			// The pending scene is swapped first so input reaches the new scene; each stage has
			// its own try, so one failure does not skip the rest of the frame.
			synchronized (frameLock) {
				Director director = Director.getInstance();
				try {
					director.applyPendingScene();
				} catch (Throwable t) {
					fail("scene change", t);
				}
				try {
					TouchDispatcher.getInstance().processTouches(false);
				} catch (Throwable t) {
					fail("touches", t);
				}
				try {
					KeyManager.getInstance().dispatchKeys(false);
				} catch (Throwable t) {
					fail("keys", t);
				}
				try {
					director.runScheduled();
				} catch (Throwable t) {
					fail("scheduled", t);
				}
				try {
					director.currentLayer.update(elapsed);
				} catch (Throwable t) {
					fail("update", t);
				}
				paintElapsed = elapsed;
			}
			
			// The lock is not held here: serviceRepaints waits for paint on the event thread.
			try {
				repaint();
				serviceRepaints();
			} catch (Throwable t) {
				fail("repaint", t);
			}
			
			// For example, a frame that took 20 ms sleeps 13 ms; one that took 40 ms still sleeps
			// 1 ms, so other threads get to run.
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1L ? wait : 1L);
			} catch (InterruptedException e) { }
		}
	}
	
	/**
	 * Clears the screen, moves the origin to the bottom-left corner and draws the scene tree.
	 */
	protected void paint(Graphics g) {
		synchronized (frameLock) {
			long elapsed = paintElapsed;
			// Reset so a paint the system asks for does not advance animations a second time.
			paintElapsed = 0L;
			int dx = g.getTranslateX();
			int dy = g.getTranslateY();
			try {
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.translate(0, screenHeight);
				Layer layer = Director.getInstance().currentLayer;
				if (layer != null) {
					layer.drawTree(g, elapsed, true, true);
				}
			} catch (Throwable t) {
				fail("paint", t);
			}
			// Restores the platform's translation, even after a failed draw.
			g.translate(dx - g.getTranslateX(), dy - g.getTranslateY());
		}
	}
	
	protected void pointerPressed(int x, int y) {
		// States 1, 2 and 3 are press, drag and release; they are handled on the loop thread in
		// the next frame.
		TouchDispatcher.getInstance().queueTouch(new IntPoint(x, y), 1);
	}
	
	protected void pointerDragged(int x, int y) {
		TouchDispatcher.getInstance().queueTouch(new IntPoint(x, y), 2);
	}
	
	protected void pointerReleased(int x, int y) {
		TouchDispatcher.getInstance().queueTouch(new IntPoint(x, y), 3);
	}
	
	/**
	 * State 1 only records the key as down; listeners hear of it on the release (state 2).
	 */
	protected void keyPressed(int keyCode) {
		// Only queued here; KeyManager dispatches it from the loop.
		KeyManager.getInstance().queueKey(keyCode, 1);
	}
	
	protected void keyReleased(int keyCode) {
		KeyManager.getInstance().queueKey(keyCode, 2);
	}
	
	/**
	 * Public because the MIDlet forwards its resume here; a second call without a hide between
	 * does nothing. The current layer's onActivate is called only from here.
	 */
	public void showNotify() {
		synchronized (frameLock) {
			if (shown) {
				return;
			}
			shown = true;
			try {
				SoundManager.getInstance().resumeFromInterrupt();
				Director.getInstance().currentLayer.onActivate();
			} catch (Throwable t) {
				fail("showNotify", t);
			}
		}
	}
	
	/**
	 * Public because the MIDlet forwards its pause here; a second call without a show between
	 * does nothing.
	 */
	public void hideNotify() {
		synchronized (frameLock) {
			if (!shown) {
				return;
			}
			shown = false;
			try {
				SoundManager.getInstance().suspendForInterrupt();
				Director.getInstance().currentLayer.onDeactivate();
			} catch (Throwable t) {
				fail("hideNotify", t);
			}
		}
	}
	
	/**
	 * Uniform int with both bounds inclusive; max below min gives min.
	 */
	public static int random(int min, int max) {
		if (max <= min) {
			return min;
		}
		// Computed in long, so random(Integer.MIN_VALUE, Integer.MAX_VALUE) gets a span of 2^32;
		// the mask makes nextInt unsigned. For example, random(1, 6) gives r in 0..5 and returns
		// 1..6.
		long span = (long)max - (long)min + 1L;
		long r = (generator.nextInt() & 0xFFFFFFFFL) % span;
		return (int)(min + r);
	}
	
	/**
	 * Clears out, then appends the pieces of s between the delimiters (empty pieces included).
	 */
	public static void split(String s, String delim, Vector out) {
		// For example, "a,,b" split on "," gives "a", "", "b", and "" gives a single empty piece.
		out.removeAllElements();
		int start = 0;
		int index;
		while ((index = s.indexOf(delim, start)) != -1) {
			out.addElement(s.substring(start, index));
			start = index + delim.length();
		}
		out.addElement(s.substring(start));
	}
	
	/**
	 * Replaces every occurrence of find in s.
	 */
	public static String replace(String s, String find, String repl) {
		// For example, replace("a-b-c", "-", "+") returns "a+b+c".
		int index = s.indexOf(find);
		StringBuffer buffer = new StringBuffer(s.length());
		int start = 0;
		while (index != -1) {
			buffer.append(s.substring(start, index)).append(repl);
			start = index + find.length();
			index = s.indexOf(find, start);
		}
		buffer.append(s.substring(start));
		return buffer.toString();
	}
	
	/**
	 * Sets the clip (it does not intersect with the previous one).
	 */
	public static void clipRect(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}
	
	/**
	 * True when s holds a Hebrew or Arabic character.
	 */
	public static boolean isRtlText(String s) {
		if (s == null) {
			return false;
		}
		// Scans from the end. The first range covers the Hebrew and Arabic blocks; the second
		// spans their presentation forms.
		for (int i = s.length(); i-- != 0; ) {
			char c = s.charAt(i);
			if ((c >= '\u0590' && c <= '\u06FF') || (c >= '\uFB1D' && c <= '\uFEFC')) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Whether the device font lays out right-to-left text by itself. MIDP cannot tell, so the
	 * lines are always reversed by TextLabel.
	 */
	public static boolean isRtlLayout() {
		return false;
	}
	
	public static boolean supportsArabic() {
		// Any nonzero width counts, including a placeholder box the font draws in place of the
		// glyph.
		return hasGlyph('\u0628');
	}
	
	public static boolean supportsBengali() {
		return hasGlyph('\u0995');
	}
	
	/**
	 * The only probe MIDP offers: the default font gives the character a width.
	 */
	private static boolean hasGlyph(char c) {
		try {
			return Font.getDefaultFont().charWidth(c) > 0;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Without a message, nothing is recorded.
	 */
	public static void logError() { }
	
	public static void logError(String message) {
		System.out.println(message);
	}
	
	public static void log() { }
	
	public static void reportError() { }
	
	/**
	 * Logs a failed part of a frame; after an Error (out of memory) it also collects.
	 */
	private static void fail(String where, Throwable t) {
		logError("Engine: " + where + " failed: " + t.toString());
		// Error includes OutOfMemoryError; collecting gives the next frame a chance to run.
		if (t instanceof Error) {
			System.gc();
		}
	}
}
