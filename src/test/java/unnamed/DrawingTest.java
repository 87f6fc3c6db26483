package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * How the screens' parts are placed and drawn: anchors, boxes and gradients, and rotated sprites.
 */
public class DrawingTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	private static Graphics screen() {
		Graphics g = Image.createImage(Phone.WIDTH, Phone.HEIGHT).getGraphics();
		// The origin moves to the bottom edge of the 480 × 320 image.
		g.translate(0, Phone.HEIGHT);
		return g;
	}

	@Test
	public void anAnchorTakesItsPercentageOfTheParentsSize() {
		Node parent = new Node();
		parent.width = 200;
		parent.height = 40;
		parent.setPosition(100, 100);
		parent.setAnchor(75, 30);
		Node child = new Node();
		child.absolutePosition = true;
		child.setPosition(10, 10);
		parent.addChild(child);
		IntPoint p = new IntPoint();
		child.getWorldPosition(p);
		// The anchor is 75% of 200 = 150 and 30% of 40 = 12. The absolute child sits at 100 + 10
		// less those amounts.
		assertEquals(110 - 150, p.x);
		assertEquals(110 - 12, p.y);
	}

	@Test
	public void boxesAndGradientsWithNoInsideDrawNothingInsteadOfFailing() {
		Graphics g = screen();
		GradientRect.create(100, 0, 0xFFFFFF, 0xFF0000).drawSelf(g);
		// the border is 9 pixels on each side: 18 leaves no inside, 10 not even the border
		for (int size = 10; size <= 18; size += 8) {
			NinePatchBox box = new NinePatchBox("transparency.png");
			box.width = size;
			box.height = 40;
			box.drawSelf(g);
			box.width = 40;
			box.height = size;
			box.drawSelf(g);
		}
	}

	private static RemoteImageSprite turned(String name, int[] pixels, int width, int angle) {
		Image image = Image.createRGBImage(pixels, width, pixels.length / width, true);
		RemoteImageSprite s = RemoteImageSprite.fromImage(name, image);
		s.setRotation(angle);
		s.drawSelf(null);
		return s;
	}

	@Test
	public void aTurnedSpriteKeepsEveryOpaqueRowAndATransparentOneItsSquare() {
		// 30 x 40 on a 50 square, opaque only in two corners: turned 90 degrees they stand in rows
		// 10 and 39, 545 pixels from the top and 543 from the bottom
		int[] pixels = new int[30 * 40];
		pixels[0] = 0xFF00FF00;
		pixels[39 * 30 + 29] = 0xFF00FF00;
		RemoteImageSprite s = turned("turned.png", pixels, 30, 90);
		// 50 is the diagonal of 30 × 40.
		assertEquals(50, s.frame.image.width);
		assertEquals(2, Phone.opaque(s, 0x00FF00));

		// A fully transparent image keeps its 50 square instead of shrinking to no rows.
		s = turned("clear.png", new int[30 * 40], 30, 45);
		assertEquals(50, s.frame.image.width);
		assertEquals(50, s.frame.image.height);
	}
}
