package unnamed;

import java.util.Vector;

/**
 * Singleton that holds the running scene. A replaced scene is swapped at the start of the next
 * frame, so replaceScene is safe from input handlers, actions, update and other threads.
 */
public final class Director {
	
	private static Director instance = null;
	
	// Frame timestamp in milliseconds, set by the Engine at the start of each frame
	public static long currentTime = 0L;
	
	// The running scene; an empty placeholder until runWithScene
	public Layer currentLayer = null;
	
	// Value of microedition.platform, or "" when the device does not give one
	public String platform;
	
	// Scene waiting for the next frame, or null
	private Layer nextLayer = null;
	
	// TimedNodes run every frame, whatever the scene
	private final Vector scheduled = new Vector(2, 2);
	
	public static Director getInstance() {
		if (instance == null) {
			new Director();
		}
		return instance;
	}
	
	/**
	 * The instance is published before the placeholder Layer is built, so the Layer constructor
	 * finds it (with a null currentLayer) instead of building a second Director.
	 */
	private Director() {
		instance = this;
		String name = System.getProperty("microedition.platform");
		platform = (name == null) ? "" : name;
		currentLayer = new Layer();
	}
	
	/**
	 * Installs the first scene at once.
	 */
	public void runWithScene(Layer scene) {
		if (scene == null) {
			// A null scene is logged and ignored; the current scene stays.
			Engine.logError();
			return;
		}
		synchronized (this) {
			// Drops a pending replacement so it cannot override this scene on the next frame.
			nextLayer = null;
		}
		// Unlike applyPendingScene, this does not call onExit on the previous layer.
		currentLayer = scene;
		scene.onEnter();
	}
	
	/**
	 * Remembers the scene; the Engine swaps it in at the start of the next frame. When several
	 * calls come in one frame the last one wins.
	 */
	public synchronized void replaceScene(Layer scene) {
		if (scene == null) {
			Engine.logError();
			return;
		}
		nextLayer = scene;
	}
	
	/**
	 * Called by the Engine at the start of a frame: the old scene exits, the new one becomes
	 * current and enters. currentLayer is set before onEnter, so a failing onEnter is not retried.
	 */
	void applyPendingScene() {
		Layer scene;
		synchronized (this) {
			scene = nextLayer;
			nextLayer = null;
		}
		// Replacing a scene with the one already running does nothing: there is no exit and no
		// enter.
		if (scene == null || scene == currentLayer) {
			return;
		}
		Layer old = currentLayer;
		try {
			// A failing onExit is logged, so the swap still goes ahead.
			old.onExit();
		} catch (Exception e) {
			Engine.logError("Director: onExit failed: " + e.toString());
		}
		currentLayer = scene;
		// Collects between the old scene's exit and the new scene's enter, so the old scene's
		// memory can be reclaimed first.
		System.gc();
		scene.onEnter();
	}
	
	/**
	 * The slot runs once every frame from now on, across scene changes.
	 */
	public synchronized void schedule(Slot slot) {
		if (slot != null) {
			// No duplicate check: a slot scheduled twice runs twice per frame.
			scheduled.addElement(new TimedNode(slot));
		}
	}
	
	/**
	 * Called by the Engine each frame. Runs over a copy, so a slot may schedule another; one
	 * failing slot does not stop the others.
	 */
	void runScheduled() {
		TimedNode[] timers;
		synchronized (this) {
			if (scheduled.isEmpty()) {
				return;
			}
			timers = new TimedNode[scheduled.size()];
			scheduled.copyInto(timers);
		}
		for (int i = 0; i < timers.length; i++) {
			TimedNode timer = timers[i];
			// Every slot sees the same frame time; frame counts runs, starting at 1.
			timer.timestamp = currentTime;
			timer.frame++;
			try {
				timer.slot.execute();
			} catch (Exception e) {
				Engine.logError("Director: scheduled slot failed: " + e.toString());
			}
		}
	}
	
	/**
	 * Called from the Layer constructor when flag bit 2 is set: asks for a redraw of the current
	 * scene while the new one is being built. It only posts the request, so it is safe from any
	 * thread.
	 */
	public void updateLayer() {
		if (Engine.canvas != null) {
			Engine.canvas.repaint();
		}
	}
}
