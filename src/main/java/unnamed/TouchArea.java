/*
 * Invisible rectangular hit region of a given width and height. It draws nothing, accepts presses
 * inside its scaled area without marking itself selected, and calls activate on any release inside
 * it, wherever the press began.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TouchArea extends FocusItem {
	public TouchArea(int width, int height) {
		// owner starts null, so activate does nothing until owner is set from within this package.
		this.owner = null;
		this.width = width;
		this.height = height;
		// zOrder -999 sorts it ahead of siblings at the default -1, so it is drawn first and,
		// inside a FocusGroup, offered pointer events first.
		this.zOrder = -999;
	}
		
	private boolean containsPoint(IntPoint p) {
		int w = (int) (width * scale.x);
		int h = (int) (height * scale.y);
		
		getWorldPosition(scratchPosition);
		
		scratchPosition.x -= (anchor.x == 0) ? 0 : w * anchor.x / 100;
		scratchPosition.y -= (anchor.y == 0) ? 0 : h * anchor.y / 100;

		if (scratchPosition.x <= p.x && scratchPosition.y <= p.y) {
			if (scratchPosition.y + h < p.y) return false;
			if (scratchPosition.x + w < p.x) return false;
			
			return true;
		}

		return false;
	}
	
	public final boolean onPointerPressed(PointerEvent e) {
		if (paused) return false;
		
		if (enabled && visible && containsPoint(e.point)) {
			return true;
		}
		
		return false;
	}
	
	public final void onPointerReleased(PointerEvent e) {
		if (!paused && enabled && visible && containsPoint(e.point)) {
			activate();
		}
	}
	
	public final void drawSelf(Graphics gc) { }
}
