package unnamed;

import java.util.Vector;

/**
 * Test helper: starts the real MIDlet once per test JVM in MicroEmulator without a window (the
 * record store kept in memory) and drives it as a finger and keys would, through Engine's own
 * pointer and key handlers. Points are given in the scene's y-up space.
 */
public final class Phone {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 320;
	private static final long TIMEOUT = 10000L;

	/**
	 * The flag is set before the emulator starts, and start is synchronized, so a second call
	 * never boots it again.
	 */
	private static boolean started = false;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		// The device is sized WIDTH × HEIGHT so the y flip in tap and swipe matches the screen.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice",
				"" + WIDTH, "" + HEIGHT, "--propertiesjad", "src/main/jad/pizzacut.jad", "com.renrolia.pizzacut.GameMidlet" });
		// The MIDlet starts on other threads, so the canvas is awaited before any input is sent.
		waitFor("the engine", new Check() {
			public boolean met() {
				return Engine.canvas != null;
			}
		});
	}

	public interface Check {
		boolean met();
	}

	public static void waitFor(String what, Check check) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!check.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (scene: " + scene() + ")");
			}
			sleep(10);
		}
	}

	public static Layer scene() {
		return Director.getInstance().currentLayer;
	}

	/** Waits until the current scene is of the given class, and returns it. */
	public static Layer waitForScene(final Class type) {
		waitFor(type.getName(), new Check() {
			public boolean met() {
				return type.isInstance(scene());
			}
		});
		// Two frames let the new scene add its children before tests search them.
		frames(2);
		return scene();
	}

	/** Waits until a scene of the given class other than before is current, and returns it. */
	public static Layer waitForNewScene(final Layer before, final Class type) {
		waitFor(type.getName(), new Check() {
			public boolean met() {
				return scene() != before && type.isInstance(scene());
			}
		});
		frames(2);
		return scene();
	}

	/** Hands the scene to the Director as the game's own buttons do, and waits until it runs. */
	public static Layer goTo(final Layer next) {
		Director.getInstance().replaceScene(next);
		waitFor("the new scene", new Check() {
			public boolean met() {
				return scene() == next;
			}
		});
		frames(2);
		return next;
	}

	/**
	 * Waits until the engine has run n whole frames that began after this call: a frame sets the
	 * time before it takes the queued touches, so the first start seen does not mean they are taken.
	 */
	public static void frames(int n) {
		// Waiting n + 1 times matters because the first change seen may be a frame that began
		// before this call.
		for (int i = 0; i <= n; i++) {
			final long time = Director.currentTime;
			waitFor("a frame", new Check() {
				public boolean met() {
					return Director.currentTime != time;
				}
			});
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** The first node with this tag below root, depth first, or null. */
	public static Node find(Node root, int tag) {
		Vector children = root.children;
		for (int i = 0; i < children.size(); i++) {
			Node child = (Node) children.elementAt(i);
			if (child.tag == tag) {
				return child;
			}
			Node found = find(child, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first StateButton with this tag below root (labels inside buttons may share it), or null. */
	public static StateButton button(Node root, int tag) {
		Vector children = root.children;
		for (int i = 0; i < children.size(); i++) {
			Node child = (Node) children.elementAt(i);
			// A child with the tag that is not a StateButton is still searched below.
			StateButton found = child instanceof StateButton && child.tag == tag ? (StateButton) child : button(child, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first node of this class below root, depth first, or null. */
	public static Node find(Node root, Class type) {
		Vector children = root.children;
		for (int i = 0; i < children.size(); i++) {
			Node child = (Node) children.elementAt(i);
			if (type.isInstance(child)) {
				return child;
			}
			Node found = find(child, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Counts the opaque pixels of the sprite's image, checking their colour unless it is -1. */
	public static int opaque(RemoteImageSprite s, int colour) {
		javax.microedition.lcdui.Image image = s.frame.image.image;
		int[] px = new int[image.getWidth() * image.getHeight()];
		image.getRGB(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int count = 0;
		for (int i = 0; i < px.length; i++) {
			// Any non-zero alpha counts as opaque, and the colour check compares RGB only.
			if (px[i] >>> 24 != 0) {
				if (colour != -1 && colour != (px[i] & 0xFFFFFF)) {
					throw new AssertionError("pixel " + i + " is not " + Integer.toHexString(colour));
				}
				count++;
			}
		}
		return count;
	}

	/** Centre of a node on the screen, in y-up space. */
	public static IntPoint centre(Node node) {
		IntPoint p = new IntPoint();
		node.getWorldPosition(p);
		// The anchor's share of the size is taken back off: width 100 with anchor 0 gives +50, and
		// with anchor 50 gives 0.
		p.x += node.width / 2 - node.width * node.anchor.x / 100;
		p.y += node.height / 2 - node.height * node.anchor.y / 100;
		return p;
	}

	/** Presses and releases on the node's centre, then lets two frames run. */
	public static void tap(Node node) {
		IntPoint p = centre(node);
		tap(p.x, p.y);
	}

	/** Taps the StateButton with this tag on the current scene, and waits for a new scene of the class. */
	public static Layer press(int tag, Class next) {
		Layer before = scene();
		tap(button(before, tag));
		return waitForNewScene(before, next);
	}

	public static void tap(int x, int y) {
		Engine engine = (Engine) Engine.canvas;
		// Scene y is up, while the canvas's y is down from the top.
		engine.pointerPressed(x, HEIGHT - y);
		engine.pointerReleased(x, HEIGHT - y);
		frames(2);
	}

	/** Presses at the first point, drags in steps (a frame each) and releases at the last one. */
	public static void swipe(int x1, int y1, int x2, int y2, int steps) {
		Engine engine = (Engine) Engine.canvas;
		engine.pointerPressed(x1, HEIGHT - y1);
		frames(1);
		for (int i = 1; i <= steps; i++) {
			// Integer steps make the last move land exactly on x2, y2.
			engine.pointerDragged(x1 + (x2 - x1) * i / steps, HEIGHT - (y1 + (y2 - y1) * i / steps));
			frames(1);
		}
		engine.pointerReleased(x2, HEIGHT - y2);
		frames(2);
	}

	public static void key(int code) {
		Engine engine = (Engine) Engine.canvas;
		engine.keyPressed(code);
		engine.keyReleased(code);
		frames(2);
	}

	public static void hide() {
		((Engine) Engine.canvas).hideNotify();
	}

	public static void show() {
		((Engine) Engine.canvas).showNotify();
	}
}
