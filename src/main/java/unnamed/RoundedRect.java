package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Solid rectangle with rounded corners; an arc as large as the sides gives a circle. The size is
 * read when drawing, so width and height may change after create.
 */
public final class RoundedRect extends FilledRect {
	private int arc = 0;
	
	public static final RoundedRect create(int width, int height, int rgb, int arc) {
		return new RoundedRect(width, height, rgb, arc);
	}
	
	private RoundedRect(int width, int height, int rgb, int arc) {
		super(width, height, rgb);
		this.arc = arc;
	}
	
	/**
	 * Same placement and clip as FilledRect, filled with rounded corners.
	 */
	public final void drawSelf(Graphics g) {
		getWorldPosition(scratchPosition);
		int w = (int)((float)width * scale.x);
		int h = (int)((float)height * scale.y);
		int arcWidth = (int)((float)arc * scale.x);
		int arcHeight = (int)((float)arc * scale.y);
		if (ignoreAnchor) {
			scratchPosition.x -= anchor.x == 0 ? 0 : w / (100 / anchor.x);
			scratchPosition.y -= anchor.y == 0 ? 0 : h / (100 / anchor.y);
		}
		
		g.setColor(color2 | color);
		Engine.clipRect(g, scratchPosition.x, -scratchPosition.y - h, w, h);
		g.fillRoundRect(scratchPosition.x, -scratchPosition.y - h, w, h, arcWidth, arcHeight);
	}
}
