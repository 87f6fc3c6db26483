package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextSprite extends RemoteImageSprite {
	private int drawX = 0;
	private int drawY = 0;
	
	private final Accumulator accumulator = new Accumulator();
	
	// Dimension scaled by setSize: 1 for the width, 3 for the height
	public int alignment = 1;
	
	private TextSprite(String filename) {
		super(filename, false);
		setSize(100);
	}
	
	public static TextSprite load(String filename) {
		return new TextSprite(filename);
	}

	/**
	 * Stores the frame size and then changes only the dimension chosen by alignment through the
	 * accumulator; any other alignment keeps both sizes.
	 */
	public final void setSize(int size) {
		drawX = frame.bounds.size.x;
		drawY = frame.bounds.size.y;
		
		if (alignment == 1) {
			accumulator.set(drawX);
			accumulator.add(Accumulator.STEP);
			accumulator.add(size);
			
			drawX = accumulator.value();
		} else if (alignment == 3) {
			accumulator.set(drawY);
			accumulator.add(Accumulator.STEP);
			accumulator.add(size);
		
			drawY = accumulator.value();
		}
	}
	
	/**
	 * The y axis is flipped: world y goes up while the screen goes down, so y values are negated
	 * and the image is bottom-anchored.
	 */
	public final void drawSelf(Graphics gc) {
		int left = frame.bounds.origin.x;
		int top = (frame.image.height - frame.bounds.origin.y) - drawY;

		getWorldPosition(scratchPosition);
		
		scratchPosition.x -= (anchor.x == 0) ? 0 : frame.bounds.size.x / (100 / anchor.x);
		scratchPosition.y -= (anchor.y == 0) ? 0 : frame.bounds.size.y / (100 / anchor.y);
		
		// Fills a box of the scaled size behind the image.
		Engine.fillRect(gc, scratchPosition.x, -(scratchPosition.y + frame.bounds.size.y), 
				drawX, drawY);
		
		gc.drawImage(
			frame.image.texture, 
			(scratchPosition.x) - left, 
			-scratchPosition.y + top, 
			Graphics.LEFT | Graphics.BOTTOM);
	}
}
