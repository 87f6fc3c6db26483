/*
 * Collects raw key events in a queue and applies them later. queueKey records (code, state) pairs.
 * dispatchKeys drains the queue, updates a static per-code flag that isKeyDown reads, and offers
 * state-2 events to registered nodes until one of them handles the key. Codes for directions,
 * fire, number keys and soft keys are static fields; the static initializer sets their defaults,
 * and the constructor overrides them. It does this by matching the Director's platform string and
 * probing Engine.canvas key names, so both must be usable when getInstance first runs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class KeyManager
{
    private static KeyManager instance;
    /**
     * Static and shared by all instances; the most recently added listener is asked first.
     */
    private static Vector listeners;
    /**
     * Holds pending events as Points, with x the key code and y the state.
     */
    private ObjectQueue keyQueue;
    public static int keyUp;
    public static int keyDown;
    public static int keyLeft;
    public static int keyRight;
    public static int keyFire;
    public static int keyNum2;
    public static int keyNum4;
    public static int keyNum5;
    public static int keyNum6;
    public static int keyNum8;
    public static int softKeyLeft;
    private static int softKeyRight;
    /**
     * Maps a CharKey of each code seen to a Flag; enabled is true when the latest event for that
     * code had state 1.
     */
    private static Hashtable keyStates;
    /**
     * Reused only for isKeyDown lookups; dispatchKeys stores a new CharKey instead, because a
     * stored key must not change after it is put in the table.
     */
    private static final CharKey lookupKey;
    
    public static final KeyManager getInstance() {
        if (KeyManager.instance == null) {
            KeyManager.instance = new KeyManager();
        }
        return KeyManager.instance;
    }
    
    /**
     * Discards pending events without touching the key flags or the listeners.
     */
    final void flushQueue() {
        this.keyQueue.drain();
    }
    
    KeyManager() {
        this.keyQueue = new ObjectQueue();
        detectKeyCodes();
    }
    
    /**
     * Adding a listener that is already registered has no effect.
     */
    public static void addListener(final Node listener) {
        if (!KeyManager.listeners.contains(listener)) {
            KeyManager.listeners.addElement(listener);
        }
    }
    
    public static void removeListener(final Node listener) {
        KeyManager.listeners.removeElement(listener);
    }
    
    public static void clearListeners() {
        KeyManager.listeners.removeAllElements();
    }
    
    /**
     * For soft keys, only state-1 events are queued, and each becomes a state-1 event followed by
     * a state-2 event. After dispatch the listeners have seen the press and the flag ends up
     * false. Soft key events with any other state are dropped.
     */
    final void queueKey(final int keyCode, final int state) {
        if (keyCode == KeyManager.softKeyLeft || keyCode == KeyManager.softKeyRight) {
            if (state == 1) {
                this.keyQueue.enqueue(new Point(keyCode, 1));
                this.keyQueue.enqueue(new Point(keyCode, 2));
            }
        }
        else {
            this.keyQueue.enqueue(new Point(keyCode, state));
        }
    }
    
    /**
     * Codes that no event has ever reached return false.
     */
    public static boolean isKeyDown(final int keyCode) {
        KeyManager.lookupKey.code = keyCode;
        final Flag flag;
        if ((flag = (Flag)KeyManager.keyStates.get(KeyManager.lookupKey)) == null) {
            return false;
        }
        return flag.enabled;
    }
    
    /**
     * With remapArrows, directions turn a quarter: left becomes up, right becomes down, up becomes
     * right and down becomes left. The else-if chain changes each event at most once. The change
     * happens before the flag update, so state is stored under the remapped code; for example, a
     * left event is recorded and reported as keyUp.
     */
    final void dispatchKeys(final boolean remapArrows) {
        while (!this.keyQueue.isEmpty()) {
            final Point event = (Point)this.keyQueue.dequeue();
            if (remapArrows) {
                if (event.x == KeyManager.keyLeft) {
                    event.x = KeyManager.keyUp;
                }
                else if (event.x == KeyManager.keyRight) {
                    event.x = KeyManager.keyDown;
                }
                else if (event.x == KeyManager.keyUp) {
                    event.x = KeyManager.keyRight;
                }
                else if (event.x == KeyManager.keyDown) {
                    event.x = KeyManager.keyLeft;
                }
            }
            final int code = event.x;
            final int state = event.y;
            // A new key object is needed because it may become a permanent key in keyStates.
            final CharKey key = new CharKey(code);
            Flag flag;
            if ((flag = (Flag)KeyManager.keyStates.get(key)) == null) {
                flag = new Flag(state == 1);
                KeyManager.keyStates.put(key, flag);
            }
            else {
                flag.enabled = state == 1;
            }
            // State 1 events notify no listener.
            if (event.y == 2) {
                // Walks from the newest listener to the oldest and stops at the first whose
                // onKeyPressed returns true.
                int i = KeyManager.listeners.size();
                while (i-- != 0 && !((Node)KeyManager.listeners.elementAt(i)).onKeyPressed(event.x)) {}
            }
        }
    }
    
    /**
     * The checks run in order and a later match overrides an earlier one. A soft key value of 0
     * marks "not found yet", which lets the generic probes at the end fill in the soft keys.
     */
    private static void detectKeyCodes() {
        KeyManager.softKeyLeft = 0;
        KeyManager.softKeyRight = 0;
        final String platform;
        // This exact platform string sets arrows, fire, soft keys and number keys together.
        if ((platform = Director.getInstance().platform).equals("BlackBerry")) {
            KeyManager.keyUp = 1;
            KeyManager.keyDown = 6;
            KeyManager.keyLeft = 2;
            KeyManager.keyRight = 5;
            KeyManager.keyFire = -8;
            KeyManager.softKeyLeft = 1114112;
            KeyManager.softKeyRight = 1179648;
            KeyManager.keyNum2 = 4521984;
            KeyManager.keyNum4 = 5439488;
            KeyManager.keyNum5 = 4456448;
            KeyManager.keyNum6 = 4587520;
            KeyManager.keyNum8 = 5767168;
        }
        if (platform.indexOf("Samsung") != -1) {
            KeyManager.softKeyLeft = -6;
            KeyManager.softKeyRight = -7;
        }
        // Probes the names of two candidate codes for "SOFT". The finally block sets a pair even
        // when both probes miss or getKeyName throws.
        if (platform.equals("LG")) {
            try {
                if (Engine.canvas.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                    KeyManager.softKeyLeft = -6;
                    KeyManager.softKeyRight = -7;
                }
                else if (Engine.canvas.getKeyName(-202).toUpperCase().indexOf("SOFT") >= 0) {
                    KeyManager.softKeyLeft = -202;
                    KeyManager.softKeyRight = -203;
                }
            }
            catch (final Exception ex) {}
            finally {
                if (KeyManager.softKeyLeft == 0) {
                    KeyManager.softKeyLeft = -202;
                    KeyManager.softKeyRight = -203;
                }
            }
        }
        if (platform.indexOf("Moto") != -1) {
            // One device model keeps the default arrow and fire codes; its soft keys are still
            // probed, and an exception falls back to the negative pair.
            if (!"V8".equals(System.getProperty("device.model"))) {
                KeyManager.keyUp = -1;
                KeyManager.keyDown = -6;
                KeyManager.keyLeft = -2;
                KeyManager.keyRight = -5;
                KeyManager.keyFire = -20;
            }
            try {
                if (Engine.canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    KeyManager.softKeyLeft = -21;
                    KeyManager.softKeyRight = -22;
                }
                else {
                    KeyManager.softKeyLeft = 21;
                    KeyManager.softKeyRight = 22;
                }
            }
            catch (final Exception ex) {
                KeyManager.softKeyLeft = -21;
                KeyManager.softKeyRight = -22;
            }
        }
        // This match ignores case and accepts a substring, unlike the exact match above.
        if (platform.toLowerCase().indexOf("iden") != -1) {
            KeyManager.keyUp = -10;
            KeyManager.keyDown = -11;
            KeyManager.keyLeft = -13;
            KeyManager.keyRight = -12;
            KeyManager.keyFire = -23;
            KeyManager.softKeyLeft = -20;
            KeyManager.softKeyRight = -21;
        }
        // Runs only when no platform rule set a left soft key.
        if (KeyManager.softKeyLeft == 0) {
            try {
                if (Engine.canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                    KeyManager.softKeyLeft = 21;
                    KeyManager.softKeyRight = 22;
                }
                else if (Engine.canvas.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                    KeyManager.softKeyLeft = -6;
                    KeyManager.softKeyRight = -7;
                }
            }
            catch (final Exception ex) {}
        }
        // Last resort: scans codes -127 to 126, taking a name with "SOFT" and '1' as left and one
        // with '2' as right. Any exception sets -6/-7, but the scan goes on, so a later match can
        // still override that pair. If nothing matches and nothing throws, both stay 0.
        if (KeyManager.softKeyLeft == 0) {
            for (int i = -127; i < 127; ++i) {
                try {
                    if (Engine.canvas.getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                        if (Engine.canvas.getKeyName(i).indexOf('1') >= 0) {
                            KeyManager.softKeyLeft = i;
                        }
                        if (Engine.canvas.getKeyName(i).indexOf('2') >= 0) {
                            KeyManager.softKeyRight = i;
                        }
                    }
                }
                catch (final Exception ex) {
                    KeyManager.softKeyLeft = -6;
                    KeyManager.softKeyRight = -7;
                }
            }
        }
    }
    
    static {
        // Defaults that apply until detectKeyCodes overrides them.
        KeyManager.instance = null;
        KeyManager.listeners = new Vector(5);
        KeyManager.keyUp = -1;
        KeyManager.keyDown = -2;
        KeyManager.keyLeft = -3;
        KeyManager.keyRight = -4;
        KeyManager.keyFire = -5;
        KeyManager.keyNum2 = 50;
        KeyManager.keyNum4 = 52;
        KeyManager.keyNum5 = 53;
        KeyManager.keyNum6 = 54;
        KeyManager.keyNum8 = 56;
        KeyManager.softKeyLeft = 0;
        KeyManager.softKeyRight = 0;
        KeyManager.keyStates = new Hashtable(16);
        lookupKey = new CharKey(0);
    }
}
