package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rectangle whose children scroll when it is dragged. The children keep their own positions: the
 * scroll is added to the panel's offset only while they are drawn. When paged, a swipe turns one
 * page, a panel width, of columns pages. When clipped, the children are drawn into an offscreen
 * image of the panel's size, because every node sets its own clip. The anchor is 0,0, so the
 * offset is the bottom-left corner of the rectangle.
 */
public final class ScrollPanel extends Node {
	
	/**
	 * Size of the content; the scroll range is the part that does not fit in the panel.
	 */
	public static final class Content {
		public int width;
		public int height;
		
		public void setSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
	
	// After a release the scroll covers elapsed / SETTLE_TIME of what is left to its rest place
	private static final int SETTLE_TIME = 120;
	
	public final Content content = new Content();
	
	// How far the content has moved, x to the left and y upward. 0,0 shows its top-left corner;
	// y is content height - panel height at the bottom
	public final IntPoint scrollOffset = new IntPoint();
	
	// Lets a drag run past the ends at half speed, to spring back on release
	public boolean bounce = true;
	
	public boolean clipped = false;
	
	// Number of pages when paged
	public int columns = 1;
	
	private final boolean paged;
	private int page = 0;
	
	private boolean dragging = false;
	private int pressPage = 0;
	private final IntPoint pressPoint = new IntPoint();
	private final IntPoint pressOffset = new IntPoint();
	
	private Image canvas = null;
	private int[] pixels = null;
	
	/**
	 * The listener is the screen that owns the panel; the panel calls nothing on it.
	 */
	public ScrollPanel(int width, int height, boolean paged, ButtonListener listener) {
		this.width = width;
		this.height = height;
		this.paged = paged;
		setAnchor(0, 0);
	}
	
	private int maxX() {
		// Paged, the range is the pages, not the content: 3 columns on a 480 wide panel give 960.
		int max = paged ? (columns - 1) * width : content.width - width;
		// Content no larger than the panel gives 0, so that axis does not scroll.
		return max > 0 ? max : 0;
	}
	
	private int maxY() {
		int max = content.height - height;
		return max > 0 ? max : 0;
	}
	
	/**
	 * Expects max >= 0, which maxX and maxY always return.
	 */
	private static int limit(int offset, int max) {
		return offset < 0 ? 0 : offset > max ? max : offset;
	}
	
	/**
	 * An axis with nothing to scroll stays at 0; past the ends the drag counts half with bounce.
	 */
	private int drag(int offset, int max) {
		if (max == 0) return 0;
		// Integer division truncates: a drag 41 pixels before the start shows 20.
		if (offset < 0) return bounce ? offset / 2 : 0;
		// With max 100, a drag to 140 shows 120.
		if (offset > max) return bounce ? max + (offset - max) / 2 : max;
		return offset;
	}
	
	/**
	 * Moves offset toward rest by a share of the distance, at least one pixel. For example, 100
	 * pixels away with 30 ms elapsed moves 25.
	 */
	private static int settle(int offset, int rest, long elapsed) {
		int distance = rest - offset;
		// The multiplication is done in long. An elapsed time of SETTLE_TIME or more reaches rest
		// in one frame.
		int step = (int)(distance * elapsed / SETTLE_TIME);
		// Without this minimum, short frames would round the step to 0 and the scroll would never
		// reach rest.
		if (step == 0) step = distance > 0 ? 1 : distance < 0 ? -1 : 0;
		// Also ends an overshoot when elapsed exceeds SETTLE_TIME.
		if (Math.abs(step) >= Math.abs(distance)) return rest;
		return offset + step;
	}
	
	/**
	 * Registers after the children, so the dispatcher, which asks the newest delegate first, asks
	 * the panel before them. An offset set from outside is brought into range at once.
	 */
	public void onEnter() {
		super.onEnter();
		TouchDispatcher.getInstance();
		TouchDispatcher.addDelegate(this);
		
		// A drag cut off by leaving the scene must not hold the scroll on the next entry.
		dragging = false;
		scrollOffset.x = limit(scrollOffset.x, maxX());
		scrollOffset.y = limit(scrollOffset.y, maxY());
		// The width check avoids a division by zero.
		if (paged && width > 0) {
			// Rounds to the nearest page: with width 480, an offset of 200 is page 0 and 250 is
			// page 1.
			page = (scrollOffset.x + (width >> 1)) / width;
			scrollOffset.x = page * width;
		}
	}
	
	public void onExit() {
		TouchDispatcher.getInstance();
		TouchDispatcher.removeDelegate(this);
		dragging = false;
		super.onExit();
	}
	
	/**
	 * Takes any press inside the rectangle; edges are inclusive.
	 */
	public boolean onPointerPressed(PointerEvent e) {
		// Returning false leaves the press for the other delegates.
		if (paused || !visible) return false;
		
		getWorldPosition(scratchPosition);
		// Both points are in scene space with y up, so x and y are measured from the bottom-left
		// corner.
		int x = e.point.x - scratchPosition.x;
		int y = e.point.y - scratchPosition.y;
		if (x < 0 || y < 0 || x > width || y > height) return false;
		
		dragging = true;
		pressPoint.copyFrom(e.point);
		// Moves are measured from the press, not from the last move, so the number of move events
		// does not change the result.
		pressOffset.copyFrom(scrollOffset);
		pressPage = page;
		return true;
	}
	
	/**
	 * The content follows the pointer from where it was pressed: moving left scrolls right, and
	 * moving up (y grows upward) scrolls down.
	 */
	public void onPointerMoved(PointerEvent e) {
		if (!dragging) return;
		
		scrollOffset.x = drag(pressOffset.x + pressPoint.x - e.point.x, maxX());
		// Unlike x, y uses pointer minus press, because scene y grows upward.
		scrollOffset.y = drag(pressOffset.y + e.point.y - pressPoint.y, maxY());
	}
	
	/**
	 * When paged, a swipe of more than an eighth of the width turns one page that way; a shorter
	 * one goes back to the page it started on.
	 */
	public void onPointerReleased(PointerEvent e) {
		if (!dragging) return;
		
		// The release point counts as a last move, so the offset matches where the pointer let go.
		onPointerMoved(e);
		dragging = false;
		if (paged) {
			// Uses pointer travel, not the offset, so bounce halving cannot shorten a swipe. With
			// width 480 the threshold is 60.
			int swipe = pressPoint.x - e.point.x;
			// Counted from the page at the press, so one drag turns at most one page.
			page = pressPage;
			if (swipe > width >> 3) {
				page++;
			} else if (swipe < -(width >> 3)) {
				page--;
			}
			// A columns value of 0 or 1 allows only page 0.
			page = limit(page, columns > 1 ? columns - 1 : 0);
		}
	}
	
	/**
	 * Eases the scroll to its rest place unless the pointer holds it, then draws the children with
	 * the scroll added to the offset, which is put back afterwards.
	 */
	public void drawTree(Graphics g, long elapsed, boolean parentVisible, boolean drawSelf) {
		if (!dragging) {
			// Unpaged, an in-range offset is its own rest, so the scroll stays where it was
			// released. Past an end it springs back.
			scrollOffset.x = settle(scrollOffset.x, paged ? page * width : limit(scrollOffset.x, maxX()), elapsed);
			scrollOffset.y = settle(scrollOffset.y, limit(scrollOffset.y, maxY()), elapsed);
		}
		
		getWorldPosition(scratchPosition);
		int left = scratchPosition.x;
		// The top edge in the drawing's y-down space is the negated scene y of the top edge.
		int top = -scratchPosition.y - height;
		int shiftX = -scrollOffset.x;
		int shiftY = scrollOffset.y;
		// This moves only the drawing. The finally block restores the position even if drawing
		// throws.
		position.x += shiftX;
		position.y += shiftY;
		try {
			// Image.createImage rejects a size of 0, hence the size checks.
			if (clipped && visible && parentVisible && color != 0 && width > 0 && height > 0) {
				drawClipped(g, left, top, elapsed, drawSelf);
			} else {
				super.drawTree(g, elapsed, parentVisible, drawSelf);
			}
		} finally {
			position.x -= shiftX;
			position.y -= shiftY;
		}
	}
	
	/**
	 * The image is filled with the engine's key colour, the tree is drawn into it with the panel's
	 * top-left corner at 0,0, and the key colour is made transparent before the image is drawn.
	 */
	private void drawClipped(Graphics g, int left, int top, long elapsed, boolean drawSelf) {
		// The image and pixel buffer are reused while the size holds. The buffer always has width
		// * height entries.
		if (canvas == null || canvas.getWidth() != width || canvas.getHeight() != height) {
			canvas = Image.createImage(width, height);
			pixels = new int[width * height];
		}
		Graphics offscreen = canvas.getGraphics();
		offscreen.setColor(Engine.backgroundColor);
		offscreen.fillRect(0, 0, width, height);
		// Puts the panel's top-left corner at 0,0 of the image.
		offscreen.translate(-left, -top);
		// The visible flags were already checked by the caller, so true is passed.
		super.drawTree(offscreen, elapsed, true, drawSelf);
		
		canvas.getRGB(pixels, 0, width, 0, 0, width, height);
		int key = Engine.maskColor;
		int keyRed = (key >> 16) & 0xFF;
		int keyGreen = (key >> 8) & 0xFF;
		for (int i = pixels.length; i-- != 0; ) {
			int pixel = pixels[i];
			if (pixel == key) {
				pixels[i] = 0;
				continue;
			}
			// Smoothed text edges mix the text with the key colour. A grey mixed with the
			// (magenta) key keeps red equal to blue, and red - green tells how much key it holds;
			// such a pixel becomes that grey, as transparent as the key share. For example, with
			// key FF00FF the pixel 800080 is black at alpha 7F. An opaque purple is read the same
			// way, so clipped content should keep to other colours.
			int red = (pixel >> 16) & 0xFF;
			int green = (pixel >> 8) & 0xFF;
			// keyRed > keyGreen also keeps the divisor below above zero.
			if (red == (pixel & 0xFF) && red > green && keyRed > keyGreen) {
				int keyShare = (red - green) * 255 / (keyRed - keyGreen);
				int alpha = 255 - keyShare;
				if (alpha <= 0) {
					pixels[i] = 0;
				} else {
					// Undoes the mix: green*255 = grey*alpha + keyGreen*keyShare, solved for grey.
					int grey = (green * 255 - keyShare * keyGreen) / alpha;
					// Integer rounding can push the result just outside 0..255.
					grey = grey < 0 ? 0 : grey > 255 ? 255 : grey;
					// Multiplying by 0x010101 copies grey into red, green and blue.
					pixels[i] = (alpha << 24) | (grey * 0x010101);
				}
			}
		}
		Engine.clipRect(g, left, top, width, height);
		// true makes the alpha bytes in pixels count.
		g.drawImage(Image.createRGBImage(pixels, width, height, true), left, top, Graphics.LEFT | Graphics.TOP);
		// Every node sets its own clip, so this resets the clip to the whole screen, whose y runs
		// from -screenHeight to 0.
		Engine.clipRect(g, 0, -Engine.screenHeight, Engine.screenWidth, Engine.screenHeight);
	}
}
