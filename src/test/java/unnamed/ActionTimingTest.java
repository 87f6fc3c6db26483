/*
 * Runs Node actions frame by frame through drawTree with fixed time steps, then checks the
 * positions, callback counts and action counts that result. It also checks the Accumulator
 * arithmetic and the size of a rotated sprite. Each test builds its own Node and shares no state.
 * Only the sprite test needs the emulator that Phone.start brings up.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Action timing as Node.drawTree runs it each frame, and the Accumulator arithmetic behind the
 * Bezier flights and the rotated sprites.
 */
public class ActionTimingTest {

	/**
	 * Calls drawTree count times with the same step of ms and a null Graphics, so each call is one
	 * frame.
	 */
	private static void frames(Node n, int count, long ms) {
		for (int i = 0; i < count; i++) {
			n.drawTree(null, ms, true, true);
		}
	}

	@Test
	public void aSequenceWaitsThenMovesEvenlyThenCallsBackOnce() {
		Node n = new Node();
		final int[] calls = new int[1];
		n.runAction(Sequence.create(new Action[] { DelayAction.create(100L), MoveTo.create(IntPoint.of(100, 40), 200L),
				CallFuncAction.create(() -> calls[0]++) }));
		// the first frame of each action starts it; the delay then counts 50 + 50
		frames(n, 3, 50L);
		assertEquals(0, n.position.x);
		// The 200 ms move covers 100 in x at 25 per 50 ms frame, and y follows x * 2 / 5. For
		// example, x 50 gives y 20.
		for (int x = 0; x <= 100; x += 25) {
			frames(n, 1, 50L);
			assertEquals(x, n.position.x);
			assertEquals(x * 2 / 5, n.position.y);
		}
		assertEquals(0, calls[0]);
		// The callback has not run when the move ends. Three more frames let it run exactly once
		// and empty the node's actions.
		frames(n, 3, 50L);
		assertEquals(1, calls[0]);
		assertEquals(0, n.getActionCount());
	}

	@Test
	public void aPausedNodeHoldsItsActionsUntilResumed() {
		Node n = new Node();
		n.runAction(RepeatForever.create(MoveBy.create(IntPoint.of(10, 0), 100L)));
		// The first frame starts MoveBy, and the next two add up to its 100 ms, so one step of 10
		// is done.
		frames(n, 3, 50L);
		assertEquals(10, n.position.x);
		n.pauseAll(true);
		// While paused, four frames leave x at 10. After resuming, three more frames finish
		// exactly one more step.
		frames(n, 4, 50L);
		assertEquals(10, n.position.x);
		n.resumeAll(true);
		frames(n, 3, 50L);
		assertEquals(20, n.position.x);
	}

	@Test
	public void aBezierFlightStartsInPlacePassesTheCurveAndEndsOnItsLastPoint() {
		// With control values 100, 100 and 200, the curve gives 0 at the start, 100 halfway and
		// 200 at the end.
		assertEquals(0, Triangle.evaluate(100, 100, 200, Accumulator.ZERO));
		assertEquals(100, Triangle.evaluate(100, 100, 200, new Accumulator(0.5D)));
		assertEquals(200, Triangle.evaluate(100, 100, 200, Accumulator.ONE));

		Node n = new Node();
		n.setPosition(10, 20);
		// The path ends at its last point (210, 20) itself, not at an offset from the node's start
		// (10, 20).
		Triangle path = new Triangle(IntPoint.of(110, 220), IntPoint.of(110, 220), IntPoint.of(210, 20));
		n.runAction(new BezierAction(path));
		// Each 1250 ms frame is one stage: the start leaves x at 10, the second frame reaches the
		// midpoint (110, 170), and the third reaches the end.
		frames(n, 1, 1250L);
		assertEquals(10, n.position.x);
		frames(n, 1, 1250L);
		assertEquals(110, n.position.x);
		assertEquals(170, n.position.y);
		frames(n, 1, 1250L);
		assertEquals(210, n.position.x);
		assertEquals(20, n.position.y);
		// Running the action leaves the path's points unchanged.
		assertEquals(110, path.vertexB.x);
		assertEquals(0, n.getActionCount());
	}

	@Test
	public void accumulatorGivesTheRotationSizesAndFixedPointSines() {
		Accumulator a = new Accumulator();
		// 30, 40, 50 is a right triangle, so the square root of 2500 is exactly 50.
		a.set(30 * 30 + 40 * 40);
		a.sqrt();
		a.round();
		assertEquals(50, a.toInt());
		a.set(Accumulator.PI);
		a.div(Accumulator.HALF_TURN);
		a.mul(30);
		Accumulator sin = new Accumulator();
		// sin and cos each change their accumulator in place, so the angle is copied before either
		// is taken.
		sin.set(a);
		sin.sin();
		sin.mul(256);
		a.cos();
		a.mul(256);
		assertEquals(127, sin.toInt());
		assertEquals(221, a.toInt());
		// round takes a half up: 2.5 becomes 3.
		a = new Accumulator(2.5D);
		a.round();
		assertEquals(3, a.toInt());
		// PizzaPart's fall per frame: gravity 10 times dt / 100
		a.set(50);
		// 50 / 100 is 0.5, and times gravity 10 gives a fall of 5.
		a.divide(100);
		a.mul(new Accumulator(10.0D));
		assertEquals(5, a.toInt());
	}

	@Test
	public void aSpriteTurnedAQuarterTurnSwapsItsSides() {
		// Creating an Image needs the emulator running.
		Phone.start();
		RemoteImageSprite s = RemoteImageSprite.fromImage("turned", javax.microedition.lcdui.Image.createImage(40, 20));
		s.setRotation(90);
		s.drawSelf(null);
		// A 40 x 20 image turned 90 degrees ends 45 wide and within 2 of 40 high.
		assertEquals(45, s.width);
		assertTrue(Math.abs(s.height - 40) <= 2);
	}
}
