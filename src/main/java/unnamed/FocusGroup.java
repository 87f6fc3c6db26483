/*
 * Groups FocusItems for pointer and key navigation. Pointer presses and moves are offered to each
 * child in order, and the first to accept becomes focused; only that item receives the release.
 * With key navigation on, direction keys move focusIndex forward or back over hidden and disabled
 * items, wrapping at the ends, and fire keys activate the item at focusIndex. While no pointer
 * item is focused, drawTree marks only that item as selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FocusGroup extends Node {
	
	/**
	 * Item that accepted the current pointer press; null when no pointer gesture owns the group.
	 */
	private Node focused = null;
	private int focusIndex = 0;
	/**
	 * Read once per instance from the bit with value 4 in Engine.flags.
	 */
	public boolean keyNavEnabled = (Engine.flags & 4L) != 0L;
		
	public static final FocusGroup create(FocusItem[] items) {
		return new FocusGroup(items);
	}
	
	/**
	 * If the first item is disabled, focus walks forward, wrapping, to the next visible enabled
	 * item, and ends back at 0 when none exists.
	 */
	private FocusGroup(FocusItem[] items) {
		for (int i = 0; i < items.length; ++i) {
			addChild(items[i]);
		}
		
		if (!((FocusItem)children.elementAt(focusIndex)).enabled) {
			int startIndex = focusIndex;			
			do {
				focusIndex++;
				
				if (focusIndex >= children.size()) {
					focusIndex = 0;
				}
				
				if (focusIndex < 0) {
					focusIndex = children.size() - 1;
				}
				
				if (!((Node)children.elementAt(focusIndex)).visible) { 
					continue; 
				}
				
				if (((FocusItem)children.elementAt(focusIndex)).enabled) {
					break;
				}
			} while (focusIndex != startIndex);
		}
	}
	
	public final boolean onPointerPressed(PointerEvent e) {
		focused = null;
		// Selection is cleared on every item first, so only the item that takes the press stays
		// selected. Children that are not FocusItems are skipped through the caught cast.
		for (int i = 0; i < children.size(); ++i) {
			try {
				FocusItem item = 
					(FocusItem)children.elementAt(i);
				item.selected = false;
				
				if (focused == null && item.onPointerPressed(e)) {
					focused = item;
				}
			} catch (ClassCastException ignored) {
				
			}
		}

		if (focused != null) return true;
		
		return false;
	}
	
	public final void onPointerReleased(PointerEvent e) {
		// Only the item that took the press sees the release, so no other item can activate from
		// it.
		if (focused != null) {
			focused.onPointerReleased(e);
		}
		
		focused = null;
	}
	
	public final void onPointerMoved(PointerEvent e) {
		// Rerunning the press test on each move makes whatever item is now under the pointer
		// selected and focused, so a release after dragging onto another item goes to that item.
		focused = null;
		for (int i = 0; i < children.size(); ++i) {
			try {
				FocusItem item = 
					(FocusItem)children.elementAt(i);
				item.selected = false;
				
				if (focused == null && item.onPointerPressed(e)) {
					focused = item;
				}
			} catch (ClassCastException ignored) {
				
			}
		}
	}
	
	/**
	 * Unlike Node.onEnter, this does not pass the call on to the items, so they do not register
	 * with the dispatcher themselves and get pointer events only through this group; onExit undoes
	 * both registrations.
	 */
	public final void onEnter() {
		TouchDispatcher.getInstance();
		TouchDispatcher.addDelegate(this);
		KeyManager.getInstance();
		KeyManager.addListener(this);
	}

	public final void onExit() {
		TouchDispatcher.getInstance();
		TouchDispatcher.removeDelegate(this);
		KeyManager.getInstance();
		KeyManager.removeListener(this);
	} 
	
	public final boolean onKeyPressed(int key) {
		if (paused) return false;
		
		if (keyNavEnabled) {
			// startIndex bounds the walk: if no other item is visible and enabled, the loop stops
			// after one full lap back at the start. Down, right, 8 and 6 move forward; up, left, 2
			// and 4 move back.
			int startIndex = focusIndex;
			if (key == KeyManager.keyDown || 
				key == KeyManager.keyRight || 
				key == KeyManager.keyNum8 ||
				key == KeyManager.keyNum6) {
				
				do {
					focusIndex++;
					
					if (focusIndex >= children.size()) {
						focusIndex = 0;
					}
					
					if (focusIndex < 0) {
						focusIndex = children.size() - 1;
					}
					
					if (!((Node)children.elementAt(focusIndex)).visible) { 
						continue; 
					}
					
					if (((FocusItem)children.elementAt(focusIndex)).enabled) {
						break;
					}
				} while (focusIndex != startIndex);
				
				return true;
				
			} else if (key == KeyManager.keyUp 
					|| key == KeyManager.keyLeft
					|| key == KeyManager.keyNum2
					|| key == KeyManager.keyNum4) {
				
				do {
					focusIndex--;
					
					if (focusIndex >= children.size()) {
						focusIndex = 0;
					}
					
					if (focusIndex < 0) {
						focusIndex = children.size() - 1;
					}
					
					if (!((Node)children.elementAt(focusIndex)).visible) { 
						continue; 
					}
					
					if (((FocusItem)children.elementAt(focusIndex)).enabled) {
						break;
					}
				} while (focusIndex != startIndex);
				
				return true;
			
			} else if (key == KeyManager.keyFire
					|| key == KeyManager.keyNum5
					|| key == KeyManager.softKeyLeft) {
				
				// Fire, 5 and the left soft key activate the item at focusIndex.
				FocusItem item = (FocusItem)children.elementAt(focusIndex);
				item.activate();
				
				return true;
			}
		}
		
		return false;
	}
	
	public FocusGroup() { }
	
	public final void drawTree(Graphics gc, long elapsed, boolean parentVisible, boolean drawSelf) {
		int length = children.size();
		
		for (int i = length; i-- != 0; ) {
			Node child = (Node)children.elementAt(i);
			
			// Copies this group's inheritedVisible to every item on each draw.
			child.inheritedVisible = inheritedVisible;
		}
		
		// The keyboard highlight is refreshed only while no pointer press owns the group, so a
		// held touch keeps its own selection.
		if (focused == null && parentVisible && visible && keyNavEnabled && length > 0) {
			if (focusIndex >= length) {
				focusIndex = 0;
			}
			
			if (focusIndex < 0) {
				focusIndex = length - 1;
			}
			
			// Only a single step past a disabled item is taken here. With items 0 and 1 disabled
			// and focusIndex 0, it moves to 1, and no item is highlighted this frame.
			if (!((FocusItem)children.elementAt(focusIndex)).enabled) {
				focusIndex++;
								
				if (focusIndex >= length) {
					focusIndex = 0;
				}
			}

			for (int i = length; i-- != 0; ) {
				FocusItem item = (FocusItem)children.elementAt(i);
				
				item.selected = false;
			}
			
			if (((FocusItem)children.elementAt(focusIndex)).enabled) {
				((FocusItem)children.elementAt(focusIndex)).selected = true;
			}
		}
		
		super.drawTree(gc, elapsed, parentVisible, drawSelf);
	}
}
