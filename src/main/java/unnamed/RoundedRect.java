package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Solid rectangle with rounded corners, placed and clipped as FilledRect places it; an arc as
 * large as the sides gives a circle. The size is read when drawing, so width and height may
 * change after create.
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
	
	protected final void fill(Graphics g, int x, int y, int w, int h) {
		// Each axis of the arc follows the node's scale like the sides, so an arc equal to the
		// sides still fills the scaled box as an ellipse.
		g.fillRoundRect(x, y, w, h, (int)(arc * scale.x), (int)(arc * scale.y));
	}
}
