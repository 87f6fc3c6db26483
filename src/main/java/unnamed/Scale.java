package unnamed;

/**
 * Mutable pair of float x and y scale factors. Nodes change their own instance in place, so
 * each call to unit or create gives a new one.
 */
public final class Scale {
	public float x = 1.0f;
	public float y = 1.0f;
	
	/**
	 * Private, so every instance comes from unit or create and is a new object.
	 */
	private Scale() {
	}
	
	/**
	 * A new scale of 1 on both axes.
	 */
	public final static Scale unit() {
		return new Scale();
	}
	
	/**
	 * A new scale, also 1 on both axes.
	 */
	public final static Scale create() {
		return new Scale();
	}
}
