/*
 * Text button whose BitmapFontText label is added as a child. A pointer press inside the scaled
 * label area selects it, and a release inside while still selected calls activate. Each draw sets
 * the label's anchor and letter case by state, and Node.drawTree then draws the label as a child.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CaseTextItem extends FocusItem {
	// Text label drawn by this item
	private BitmapFontText label = null;
	
	public boolean uppercase = true;
	
	public CaseTextItem(BitmapFontText label, Node owner) {
		this.label = label;
		this.owner = owner;
		
		addChild(this.label);
	}
	
	/**
	 * Hit test on the label size times scale, shifted back by the anchor percentage, with edges
	 * counting as inside. Width 80 with anchor.x 50 moves the left edge back by 40.
	 */
	private boolean containsPoint(IntPoint p) {
		int w = (int) (label.width * scale.x);
		int h = (int) (label.height * scale.y);
		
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
			selected = true;
			return true;
		}
		
		return false;
	}
	
	public final void onPointerMoved(PointerEvent e) {
		if (!paused) selected = enabled && visible && containsPoint(e.point);
	}
	
	public final void onPointerReleased(PointerEvent e) {
		if (!paused && enabled && visible && containsPoint(e.point) && selected) {
			activate();
		}
		
		selected = false;
	}
	
	public final void drawSelf(Graphics gc) {
		label.setAnchor(anchor);
		
		// With uppercase set, the disabled and selected states show upper case and the idle
		// enabled state lower case. With it cleared the text is set back unchanged.
		if (!enabled) {
			label.setText((uppercase) ? label.text.toUpperCase() : label.text);
		} else if (!selected || !enabled) {
			label.setText((uppercase) ? label.text.toLowerCase() : label.text);
		} else {
			label.setText((uppercase) ? label.text.toUpperCase() : label.text);
		}
	}
}
