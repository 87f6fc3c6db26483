package unnamed;

/**
 * One glyph of a bitmap font, built from a .fnt "char" line. pageX/pageY are the glyph's
 * place in the page image; xShift/yShift are the file's xoffset/yoffset, the offset from the pen
 * at which the glyph is drawn.
 */
public final class CharGlyph {
	/**
	 * Top-left corner of the glyph in the page image, in pixels.
	 */
	public final int pageX;
	public final int pageY;
	public final int width;
	public final int height;
	public final int xShift;
	public final int yShift;
	/**
	 * How far the pen moves after this glyph; it is independent of width.
	 */
	public final int xAdvance;
	
	/**
	 * Arguments in .fnt order: x, y, width, height, xoffset, yoffset, xadvance.
	 */
	public CharGlyph(int x, int y, int width, int height, int xoffset, int yoffset, int xadvance) {
		this.pageX = x;
		this.pageY = y;
		this.width = width;
		this.height = height;
		this.xShift = xoffset;
		this.yShift = yoffset;
		this.xAdvance = xadvance;
	}
}
