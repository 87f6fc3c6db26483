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
     * One character per achievement, saved under "PC_Achieve": '0' not won, '1' won and not yet
     * seen, '2' seen.
     */
    static String achievementFlags;
    
}
