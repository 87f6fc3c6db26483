/*
 * Image button with three RemoteImageSprites for its normal, pressed and disabled states. A
 * pointer press inside selects it, moves keep it selected only while the pointer stays inside, and
 * a release while still selected calls activate. drawSelf picks the sprite for the current state
 * and draws it in this button's place without making it a child.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StateButton extends FocusItem {
	
	public RemoteImageSprite normalState	= null;
	public RemoteImageSprite pressedState	= null;
	public RemoteImageSprite disabledState	= null;
	
	public static StateButton create(RemoteImageSprite normalState, RemoteImageSprite pressedState, RemoteImageSprite disabledState, Node owner) {
		return new StateButton(normalState, pressedState, disabledState, owner);
	}
	
	public StateButton(RemoteImageSprite normalState, RemoteImageSprite pressedState, RemoteImageSprite disabledState, Node owner) {
		this.normalState = normalState;
		this.pressedState = pressedState;
		this.disabledState = disabledState;
		this.owner = owner;
		
		// Starts with normalState's size; drawSelf later overwrites it with the size of whichever
		// sprite is shown.
		this.width = normalState.width;
		this.height = normalState.height;	
	}

	private boolean containsPoint(IntPoint p) {
		// The hit area always uses the pressed sprite's frame size times scale, whichever sprite
		// is shown.
		SpriteFrame current = pressedState.frame;
		
		int w = (int) (current.bounds.extent.width * scale.x);
		int h = (int) (current.bounds.extent.height * scale.y);
		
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
		// There is no position check here: activation relies on selected, which onPointerMoved
		// clears once the pointer leaves.
		if (!paused && enabled && visible && selected) {
			activate();
		}
		
		selected = false;
	}
	
	/**
	 * The chosen sprite takes this button's parent, opacity, anchor, position, rotation and scale
	 * before drawing, so it lands where the button is.
	 */
	public void drawSelf(Graphics gc) {
		RemoteImageSprite current = null;
		
		if (!enabled) {
			current = disabledState;
		} else if (!selected) {
			current = normalState;
		} else {
			current = pressedState;
		}

		width 		= current.width;
		height 		= current.height;
		
		current.visible 	= visible;
		current.parent 		= parent;
		// color >>> 24 extracts the opacity byte, so 0xFF000000 hands 255 to the sprite.
		current.setOpacity(color >>> 24);
		current.setAnchor(anchor);
		current.setPosition(position);
		current.setRotation(rotation);
		current.setScale(scale);
		
		current.drawSelf(gc);
	}
}
