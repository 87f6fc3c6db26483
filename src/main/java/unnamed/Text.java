package unnamed;

/**
 * Text helpers.
 */
public final class Text {
	/**
	 * Reverses the characters of s; TextLabel uses it to show right-to-left lines on a layout
	 * that draws left to right.
	 */
	public static String reverse(String s) {
		// Reverses single chars, so a combining mark lands before its base letter.
		return new StringBuffer(s).reverse().toString();
	}
}
