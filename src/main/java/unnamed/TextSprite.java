/*
 * Sprite that shows one image frame cropped to a percentage of its width or height. setSize turns
 * the percent into drawX and drawY, and drawSelf clips to that area at the anchored world position
 * before drawing the image.
 */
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
	 * drawX and drawY restart from the full frame size on each call, so sizes do not compound.
	 * Only the axis picked by alignment is scaled, by HUNDREDTH and then by percent.
	 */
	public final void setSize(int percent) {
		drawX = frame.bounds.extent.width;
		drawY = frame.bounds.extent.height;
		
		if (alignment == 1) {
			accumulator.set(drawX);
			accumulator.mul(Accumulator.HUNDREDTH);
			accumulator.mul(percent);
			
			drawX = accumulator.toInt();
		} else if (alignment == 3) {
			accumulator.set(drawY);
			accumulator.mul(Accumulator.HUNDREDTH);
			accumulator.mul(percent);
		
			drawY = accumulator.toInt();
		}
	}
	
	public final void drawSelf(Graphics gc) {
		int left = frame.bounds.position.x;
		// Offsets that shift the whole image so the frame's corner lands at the anchored position;
		// top is measured from the image bottom because the image is drawn by its bottom-left
		// corner.
		int top = (frame.image.height - frame.bounds.position.y) - drawY;

		getWorldPosition(scratchPosition);
		
		// The anchor uses the full frame size rather than drawX and drawY, so a cropped sprite
		// keeps the same origin.
		scratchPosition.x -= (anchor.x == 0) ? 0 : frame.bounds.extent.width * anchor.x / 100;
		scratchPosition.y -= (anchor.y == 0) ? 0 : frame.bounds.extent.height * anchor.y / 100;
		
		// Clips to the part of the frame that is drawX by drawY, so only that much of the image shows.
		Engine.clipRect(gc, scratchPosition.x, -(scratchPosition.y + frame.bounds.extent.height), 
				drawX, drawY);
		
		gc.drawImage(
			frame.image.image, 
			(scratchPosition.x) - left, 
			-scratchPosition.y + top, 
			Graphics.LEFT | Graphics.BOTTOM);
	}
}
