package unnamed;

/**
 * Hashtable key for a character code. Lookups reuse one instance and change code in place, so
 * equality and the hash depend on code alone.
 */
public final class CharKey {
	/**
	 * Must not change while the key is stored in a Hashtable, or its entry can no longer be found.
	 */
	public int code;
	
	public CharKey(int code) {
		this.code = code;
	}
	
	public boolean equals(Object other) {
		return other instanceof CharKey && ((CharKey)other).code == code;
	}
	
	public int hashCode() {
		return code;
	}
}
