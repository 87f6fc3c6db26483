package com.renrolia.pizzacut;

/**
 * The <code>Config</code> static class holds miscellaneous strings and
 * general values that are accessed by several parts of the game.
 */
public final class Config {
	
    /** File extension used to pick resources. */
    public static String fileExtension = ".mid";

    /** Whether the sound is enabled or not. */
    public static boolean soundEnabled = true;

    /** Stores the high score */
    static String highScore;
    
    /**
     * Holds text that is waiting to be shown.
     */
    static String pendingText;
    
}
