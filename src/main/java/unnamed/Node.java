/*
 * Scene-graph node that keeps its children sorted by zOrder, runs attached actions and draws
 * itself and its subtree each frame in drawTree, and passes onEnter and onExit down the tree.
 * Removal is deferred: removeChild calls onExit and marks the child, which stays in children,
 * hidden, until drawTree purges it after drawing. A node gets onEnter when added only if it sits
 * under the director's current layer. getWorldPosition sums local positions up to that layer.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Node {
	
	// Contained Nodes (Children) of this Node in the Scene Hierarchy
	public Vector children			= new Vector(1, 5);
	
	// Color with the opacity in the top byte; a value of zero keeps the Node from drawing itself
	public int color				= 0xFF000000;
	
	// Nodes that have been removed and are purged after the children are drawn
	private Stack removedChildren 	= new Stack();
	/**
	 * True between removeChild and the purge in drawTree; a removed node is not drawn and cannot
	 * be removed twice.
	 */
	private boolean removed			= false;

	/**
	 * While set, drawTree skips action updates, and the input handlers in subclasses ignore
	 * events.
	 */
	boolean paused					= false;
	
	/**
	 * Reused by hit tests and drawing to hold world positions without allocating a new point per
	 * call.
	 */
	final IntPoint scratchPosition	= new IntPoint();
	
	// Tag used to look up this Node from its parent
	public int tag 					= -1;
	
	// Node's Width and Height
	public int width;								
	public int height;
	
	// When set, the anchors of the parents are applied in getWorldPosition
	public boolean absolutePosition	= false;

	public boolean ignoreAnchor		= true;	
	
	// Z order among siblings; the parent keeps its children sorted by it
	public int zOrder	 		    = -1;
	int rotation					= 0;

	// Node's Scale
	public Scale scale 				= Scale.unit();

	// Node's Position in Local Space
	public IntPoint position		= new IntPoint();
	
	// Whether this Node is drawn
	public boolean visible			= true;
	
	// Visibility flag handed down by a FocusGroup to its items
	public boolean inheritedVisible	= true;

	// Anchor as a percentage of the Node's size
	public IntPoint anchor			= IntPoint.of(50, 50);

	// Reference to the Parent Node in the Scene Hierarchy
	public Node parent    			= null;

	// Actions (Transitions) assigned to this Node
	private Vector actions			= new Vector(2, 1);
	
	/**
	 * Sets the paused flag, pauses every action and, when children is true, recurses
	 * through the subtree; drawTree does not update actions while paused.
	 */
	public final void pauseAll(boolean children) {
		paused = true;
		for (int i = actions.size(); i-- != 0; ) {
			((Action)actions.elementAt(i)).pause();
		}
		if (children) {
			for (int i = this.children.size(); i-- != 0; ) {
				((Node)this.children.elementAt(i)).pauseAll(children);
			}
		}
	}
	
	/**
	 * Mirror of pauseAll: clears paused and resumes each action, recursing into the subtree when
	 * children is true.
	 */
	public final void resumeAll(boolean children) {
		paused = false;		
		for (int i = actions.size(); i-- != 0; ) {
			((Action)actions.elementAt(i)).resume();
		}
		if (children) {
			for (int i = this.children.size(); i-- != 0; ) {
				((Node)this.children.elementAt(i)).resumeAll(children);
			}
		}
	}
	
	public final void addChild(Node node) {
		if (node != null && node != this) {
			// A node can have only one parent; adding one that already has a parent only logs an
			// error.
			if (node.parent == null) {
				// Clearing removed and dropping the node from removedChildren keeps a node that is
				// removed and re-added before the next draw from being purged.
				node.removed = false;
				removedChildren.removeElement(node);
				if (!children.contains(node)) children.addElement(node);
				node.parent = this;
				
				// onEnter runs only if this node or one of its ancestors is the current layer;
				// under a detached subtree it waits until that subtree enters.
				Node ancestor = node.parent;
				while (ancestor != null) {
					if (Director.getInstance().currentLayer.equals(ancestor)) {
						node.onEnter();
						break;
					}
					ancestor = ancestor.parent;
				}
				
				// children are kept sorted by zOrder
				if (children.size() >= 2) {
					// Sorting works on copies: sorted receives the result and source is scratch
					// space, and the result then replaces children as a ChildList. Both sorting
					// passes keep equal zOrders in insertion order, so zOrders 0, 2, 1 become 0,
					// 1, 2, and ties stay in the order they were added.
					Node[] sorted = new Node[children.size()];
					children.copyInto(sorted);
					Node[] source = new Node[sorted.length];
					System.arraycopy(sorted, 0, source, 0, source.length);
					mergeSortChildren(source, sorted, 0, sorted.length, 0);
					children = new ChildList(sorted);
				}
			} else {
				Engine.logError();
			}
		} else if (node == null) {
			Engine.logError();
		} else {
			Engine.logError();
		}
	}

	public final void addChild(Node node, int zOrder) {
		if (node != null) {
			// zOrder is set before addChild so the sort places the node by it.
			node.zOrder = zOrder;			
			addChild(node);
		} else {
			Engine.logError();
		}
	}

	public final void addChild(Node node, int zOrder, int tag) {
		if (node != null) {			
			node.tag = tag;
			addChild(node, zOrder);
		} else {
			Engine.logError();
		}
	}

	public final void removeFromParent(boolean cleanup) {
		if (parent != null) {
			parent.removeChild(this, cleanup);
		} else if (cleanup) { 
			// With no parent there is nothing to detach, but cleanup still drops this node's
			// actions.
			actions.removeAllElements(); 
		}
	}
	
	public final void removeChild(Node node, boolean cleanup) {
		// Ignored for null, for nodes with another parent and for nodes already removed.
		if (node != null && node.parent == this && !node.removed) {
			node.onExit();

			if (cleanup) node.actions.removeAllElements();
			
			// The node stays in children until drawTree pops it from removedChildren, so a removal
			// made while children are being drawn does not shift the draw loop.
			removedChildren.push(node);
			node.parent = null;
			node.removed = true;
		}
	}

	public final void removeChildByTag(int tag, boolean cleanup) {
		removeChild(getChildByTag(tag), cleanup);
	}

	public final Node getChildByTag(int tag) {
		// Searching from the end returns the last match, which is the one with the highest zOrder
		// among equal tags. On a miss it logs and returns null, which removeChildByTag then passes
		// to removeChild, where it is ignored.
		for (int i = children.size(); i-- != 0; ) {
			Node child = (Node)children.elementAt(i);
			if (child.tag == tag) {
				return child;
			}
		}

		new StringBuffer("getChildByTag cannot find a child with tag ").append(tag).toString();
		Engine.logError();
		return null;
	}
	
	public final void removeAllChildren(boolean cleanup) {
		// Each child gets onExit now, but its removed flag is cleared and both lists are emptied
		// at once, since no purge will follow.
		for (int i = children.size(); i-- != 0; ) {
			removeChild((Node)children.elementAt(i), cleanup);
			((Node)children.elementAt(i)).removed = false;
		}
		
		children.removeAllElements();
		removedChildren.removeAllElements();
	}

	public final void setAnchor(IntPoint anchor) {
		setAnchor(anchor.x, anchor.y);
	}

	public final void setAnchor(int newX, int newY) {
		anchor.x = newX;
		anchor.y = newY;
	}
	
	public void resetScale() {
		scale.x = 1.0f;
		scale.y = 1.0f;
	}
	
	public final void setScale(float newScale) {
		scale.x = newScale;
		scale.y = newScale;
	}
	
	public final void setScale(Scale newScale) {
		scale.x = newScale.x;
		scale.y = newScale.y;
	}

	public final void setOpacity(int opacity) {
		// Opacity goes into the top byte and the color bits are cleared. 128 gives 0x80000000, and
		// 0 gives a color of 0, which stops drawSelf.
		color = (opacity << 24);
	}

	public final void setPosition(IntPoint position) {
		setPosition(position.x, position.y);
	}
	
	public final void setPosition(int newX, int newY) {
		position.x = newX;
		position.y = newY;
	}

	public void setRotation(int newRotation) {
		rotation = newRotation;
	}
	
	public final int getRotation() {
		return rotation;
	}

	public final int getActionCount() {
		return actions.size();
	}
	
	public final void runAction(Action action) {
		// An action added to a paused node starts paused so it stays in step with pauseAll.
		if (paused) action.pause();
		actions.addElement(action);
	}

	public final void stopAllActions() {
		actions.removeAllElements();
	}

	public void drawSelf(Graphics gc) {
		// Override in Subclasses
	}
	
	public void drawTree(Graphics gc, long elapsed, boolean parentVisible, boolean drawSelf) {
		if (!paused) {
			// Finished actions are dropped as soon as they report done.
			for (int i = 0; i < actions.size(); i++) {
				Action action = null;
				try {
					action = (Action)actions.elementAt(i);
					
					if (!action.paused) {
						action.update(this, elapsed);
						if (action.done) {
							actions.removeElement(action);
						}
					}
					
				} catch (Error e) {
					// On an Error the failing action is logged and dropped, and a garbage
					// collection is requested; on an Exception it is dropped too.
					if (action != null) {
						new StringBuffer("CCNode: Action update failed ").append(action.toString()).append("(")
								.append(e.toString()).append(")").toString();
						Engine.logError();
						actions.removeElement(action);
					}
					
					System.gc();
				} catch (Exception e) {
					if (action != null) {
						new StringBuffer("CCNode: Action update failed ").append(action.toString()).append("(")
								.append(e.toString()).append(")").toString();
						Engine.logError();
					}
					actions.removeElement(action);
				}
			}
		}
		
		// A node is hidden when invisible, at color 0, under a hidden parent or removed. The
		// action updates above still run while it is hidden.
		boolean shown = visible && color != 0 && parentVisible && !removed;
		// Passing drawSelf false lets a caller draw only the children.
		if (shown && drawSelf) {
			try {
				drawSelf(gc);
			} catch (Exception e) {
				new StringBuffer("CCNode: Draw self (").append(toString()).append(") failed: ").append(e.toString())
						.toString();
				Engine.logError();
			}
		}
		
		int length = children.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {				
				Node current = null;
				try {
					current = (Node) children.elementAt(i);
					// Children receive shown as parentVisible, so hiding a node hides its whole
					// subtree. An exception in one child stops drawing of the siblings after it.
					current.drawTree(gc, elapsed, shown, true);
				} catch (Exception e) {
					if (current != null) {
						new StringBuffer("CCNode: Drawing child(").append(current.toString()).append(") failed: ")
								.append(e.toString()).toString();
						Engine.logError();
					}
					break;
				}
			}

			// The purge runs after the children are drawn, removing deferred children and clearing
			// their flags so they can be added again.
			while (!removedChildren.empty()) {
				Node child = (Node)removedChildren.pop();
				children.removeElement(child);
				child.removed = false;
			}
		}
	}

	/**
	 * Sums offsets up to but not including the current layer. With absolutePosition each
	 * ancestor's anchor is also subtracted; e.g. width 80 and anchor.x 50 gives 80 * 50 / 100 =
	 * 40.
	 */
	public final void getWorldPosition(IntPoint world) {
		if (absolutePosition) {
			world.x = position.x;
			world.y = position.y;
			
			Layer layer = Director.getInstance().currentLayer;
			Node p = this;
			while (p.parent != null && p.parent != layer) {
				world.x += p.parent.position.x;
				world.y += p.parent.position.y;
				
				if (p.parent.anchor.x != 0 || p.parent.anchor.y != 0) {
					if (p.parent.width > 0) {								
						// The anchor is a percentage: 30 subtracts 30% of the width.
						world.x -= (p.parent.anchor.x == 0) ? 0 : p.parent.width * p.parent.anchor.x / 100;
					}
					
					if (p.parent.height > 0) {								
						world.y -= (p.parent.anchor.y == 0) ? 0 : p.parent.height * p.parent.anchor.y / 100;
					}
				}
				
				p = p.parent;
			}
		} else {		
			// Without absolutePosition only positions are summed: a child at (10, 5) under a
			// parent at (100, 50) that is a direct child of the current layer gives (110, 55).
			world.x = position.x;
			world.y = position.y;

			Layer layer = Director.getInstance().currentLayer;
			Node p = this;
			while (p.parent != null && p.parent != layer) {
				world.x += p.parent.position.x;
				world.y += p.parent.position.y;
				
				p = p.parent;
			}
		}
	}
	
	public boolean onPointerPressed(PointerEvent e) {
		return false;
	}
	
	public void onPointerMoved(PointerEvent e) { }
	
	public void onPointerReleased(PointerEvent e) { }
	
	public boolean onKeyPressed(int key) {
		return false;
	}
	
	public void onEnter() {
		// Copies children first so an onEnter that adds or removes nodes does not disturb the
		// loop.
		Node[] array = new Node[children.size()];
		children.copyInto(array);
		
		for (int i = 0; i < array.length; ++i) {
			Node node = array[i];
			node.onEnter();
		}
	}

	public void onExit() {
		Node[] array = new Node[children.size()];
		children.copyInto(array);
		
		// Children exit in reverse order of entry.
		for (int i = array.length; i-- != 0; ) {
			Node node = array[i];
			node.onExit();
		}
	}
	
	public void onButtonPressed(Node child) { }

	/**
	 * Stable merge sort by zOrder in which src and dest swap roles at each level, and off maps
	 * dest indices onto src; addChild always passes 0.
	 */
	private static final void mergeSortChildren(Node[] src, Node[] dest, 
												int low, int high, int off) {
		int length = high - low;
		// Below 10 elements, an insertion sort in dest swaps only on a strictly greater zOrder,
		// keeping ties in place.
		if (length < 10) {
			for(int i = low; i < high; i++) {
				for (int j = i; j > low && ((dest[j - 1].zOrder - dest[j].zOrder) > 0);
					 j--) {
					// swap
					Node temp = dest[j];
					dest[j] = dest[j - 1];
					dest[j - 1] = temp;
				}
			}
			return;
		}
		int destLow  = low;
		int destHigh = high;
		low  += off;
		high += off;
		int mid = (low + high) >>> 1;
		mergeSortChildren(dest, src, low, mid, -off);
		mergeSortChildren(dest, src, mid, high, -off);

		// If the two sorted halves are already in order, they are copied across and the merge is
		// skipped.
		if ((src[mid - 1].zOrder - src[mid].zOrder) <= 0) {
			System.arraycopy(src, low, dest, destLow, length);
			return;
		}

		for(int i = destLow, p = low, q = mid; i < destHigh; i++) {
			// Ties take from the left half, which keeps the sort stable.
			if (q >= high ||
			(p < mid && ((src[p].zOrder - src[q].zOrder) <= 0)))
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
	}
}
