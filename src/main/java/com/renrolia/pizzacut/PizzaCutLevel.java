/*
 * Loops eight animation frames and registers for touch while in the scene. handleCut tests a
 * pointer event against the item's box, using the segment from PizzaCutGame.lastPoint to the new
 * point. On a hit it updates PizzaCutGame's score, combo or lives according to type. It then
 * either splits the item into two PizzaPart halves or, for a two-hit item, first swaps to
 * "serious" frames and blinks. state becomes 5 on a split and 3 once checkLevelComplete finds both
 * halves gone.
 */
package com.renrolia.pizzacut;

import unnamed.AnimateAction;
import unnamed.Accumulator;
import unnamed.Action;
import unnamed.Bounds;
import unnamed.CallFuncNodeAction;
import unnamed.Callback;
import unnamed.DelayAction;
import unnamed.Engine;
import unnamed.IntPoint;
import unnamed.PointerEvent;
import unnamed.RemoteImageSprite;
import unnamed.RepeatForever;
import unnamed.Sequence;
import unnamed.SoundManager;
import unnamed.TokenList;
import unnamed.TouchDispatcher;

// An item that is cut by a swipe crossing its bounds
public final class PizzaCutLevel extends RemoteImageSprite {

	/**
	 * 2 makes a hit call loseAllLives; 0 and 3 score 10 per hit; any other value only splits the
	 * item.
	 */
	public int type; 
	/**
	 * 0 at start, 5 once split, 3 after both halves are gone; handleCut ignores 3, 4 and 5.
	 */
	int state;

	private boolean twoHits;
	private int pieceCount;
	private String[] frameNames;
	/**
	 * Flipped by toggleAction during the blink; while false, handleCut ignores the item.
	 */
	public boolean cutEnabled;
	private String baseName;
	
	private PizzaPart[] parts = new PizzaPart[2];

	public String color;
	
	private Accumulator speedX = new Accumulator();
	private Accumulator speedY = new Accumulator();

	/**
	 * Shared by all instances: runs toggleVisibleAction, waits 100 ms and runs it again, on
	 * whichever node runs the sequence.
	 */
	static Sequence gameOverSequence = Sequence.create(new Action[] { CallFuncNodeAction.create(PizzaCutGame.toggleVisibleAction), DelayAction.create(100L), CallFuncNodeAction.create(PizzaCutGame.toggleVisibleAction) });

	/**
	 * Both halves must exist and have left their parent. Switching to 3 makes later calls do
	 * nothing, so streak grows once per item.
	 */
	public final void checkLevelComplete() {
		if (state == 5 && parts[0] != null && parts[1] != null && parts[0].parent == null && parts[1].parent == null) {
			state = 3;
			PizzaCutGame.streak++;
		}
	}

	public PizzaCutLevel(ConfigEntry cfg, boolean ingredients, int type) {
		
		// The first frame is the name plus "0001.png"; the frame list below replaces it once the
		// animation runs.
		super((new StringBuffer()).append(cfg.name).append("0001.png").toString(), true);
		this.baseName = cfg.name;
		this.cutEnabled = true;
		this.inheritedVisible = true;
		this.pieceCount = 8;
		this.color = cfg.color;
		this.state = 0;
		this.type = type;
		this.twoHits = cfg.twoHits;
		
		// With 8 pieces the index never exceeds 9, so names run from name0000.png to name0007.png.
		// Ingredients play them ascending; other items play them descending, from 7 down to 0.
		frameNames = new String[this.pieceCount];
		if (ingredients) {
			for (int i = 0; i < this.pieceCount; ++i) {
				if (i > 9) {
					frameNames[i] = new StringBuffer().append(this.baseName).append("00").append(i).append(".png").toString();
				} else {
					frameNames[i] = new StringBuffer().append(this.baseName).append("000").append(i).append(".png").toString();
				}
			}
		} else {
			int i = 0;
			
			// frames in reverse order
			for (int frameIndex = 7; i < 8; --frameIndex) {
				if (frameIndex > 9) {
					frameNames[i] = new StringBuffer().append(this.baseName).append("00").append(frameIndex).append(".png").toString();
				} else {
					frameNames[i] = new StringBuffer().append(this.baseName).append("000").append(frameIndex).append(".png").toString();
				}
				i++;
			}
		}
		
		runAction(RepeatForever.create(AnimateAction.create(TokenList.of(frameNames, 100))));
		int marginX = (int) (Engine.screenWidth * 0.02);
		int marginY = (int) (Engine.screenHeight * 0.05);
		// Example: on a 240 px wide screen marginX is 4, so speedX is between 4 and 7.
		this.speedX.set(marginX + Engine.random(0, marginX - 1));
		// Example: on a 320 px high screen marginY is 16, so speedY is between 32 and 47.
		this.speedY.set((marginY << 1) + Engine.random(0, marginY - 1));
		this.visible = false;
	}
	
	
	public final void onEnter() {
		
		TouchDispatcher.getInstance();
		TouchDispatcher.addDelegate(this);
		super.onEnter();
		
	}

	public final void onExit() {
		TouchDispatcher.getInstance();
		TouchDispatcher.removeDelegate(this);
		super.onExit();
	}
	
	/**
	 * Example: speedX 5 and speedY 40 average to 22.5, which both halves take as vertical speed;
	 * parts[0] moves right and parts[1] left. stopAllActions ends the frame loop and any blink
	 * before the item is hidden.
	 */
	private void splitPizza(boolean playSound) {
		state = 5;
		if (playSound) {
			SoundManager.getInstance().playEffect("cut.wav");
		}
		stopAllActions();
		PizzaCutGame.cutCount++;
		PizzaCutGame.sliceBonus = false;
		this.visible = false;
		Accumulator averageSpeed;
		(averageSpeed = new Accumulator()).set(this.speedX);
		averageSpeed.add(this.speedY);
		averageSpeed.divide(2);
		// The smaller of speedX and speedY becomes the sideways speed of both halves.
		if (this.speedX.toInt() < this.speedY.toInt()) {
			this.parts[0] = new PizzaPart(new StringBuffer().append(baseName).append("01part.png").toString(), position, true, speedX, averageSpeed);
			this.parts[1] = new PizzaPart(new StringBuffer().append(baseName).append("02part.png").toString(), position, false, speedX, averageSpeed);
		} else {
			this.parts[0] = new PizzaPart(new StringBuffer().append(baseName).append("01part.png").toString(), position, true, speedY, averageSpeed);
			this.parts[1] = new PizzaPart(new StringBuffer().append(baseName).append("02part.png").toString(), position, false, speedY, averageSpeed);
		}
		
		PizzaCutGame.showSplash(this);
		PizzaCutGame.addToScreen(this.parts[0]);
		PizzaCutGame.addToScreen(this.parts[1]);
	}

	/**
	 * Scratch values shared by every instance and overwritten on each segmentsIntersect and
	 * handleCut call.
	 */
	private static Accumulator denominator = new Accumulator();
	private static Accumulator ratio = new Accumulator();
	
	private static IntPoint segmentStart = new IntPoint();
	private static IntPoint segmentEnd = new IntPoint();
	private static IntPoint edgeStart = new IntPoint();
	private static IntPoint edgeEnd = new IntPoint();
	

	// true if segment p1-p2 crosses segment q1-q2
	private static boolean segmentsIntersect(IntPoint p1, IntPoint p2, IntPoint q1, IntPoint q2) {
		// A zero denominator means the lines are parallel or collinear, which counts as no
		// crossing.
		denominator.set((q2.y - q1.y) * (p2.x - p1.x) - (q2.x - q1.x) * (p2.y - p1.y));
		
		if (!denominator.isZero()) {
			denominator.invert();
			// The first ratio is the position along p1-p2 and the second along q1-q2; both must
			// lie in 0 to 1. Example: (0,0)-(10,10) against (0,10)-(10,0) gives denominator -200
			// and both ratios -100 / -200 = 0.5, a crossing.
			ratio.set((q2.x - q1.x) * (p1.y - q1.y) - (q2.y - q1.y) * (p1.x - q1.x));
			ratio.mul(denominator);
			if (ratio.isAtLeast(Accumulator.ZERO) && ratio.isAtMost(Accumulator.ONE)) {
				ratio.set((p2.x - p1.x) * (p1.y - q1.y) - (p2.y - p1.y) * (p1.x - q1.x));
				ratio.mul(denominator);
				return ratio.isAtLeast(Accumulator.ZERO) && ratio.isAtMost(Accumulator.ONE);
			}
		}

		return false;
	}
	

	public final void handleCut(PointerEvent event) {
		// A negative lastPoint.x means there is no earlier point to form a segment with.
		if (PizzaCutGame.lastPoint.x < 0) {
			return;
		}
		
		boolean playSound = false;
		if (this.cutEnabled && this.state != 3 && this.state != 4 && this.state != 5) {
			
			int lastX = PizzaCutGame.lastPoint.x;
			int lastY = PizzaCutGame.lastPoint.y;
			segmentStart.set(lastX, lastY);
			segmentEnd.set(event.point.x, event.point.y);
			// The box is centred on position and sized by the current frame's extent.
			int boxWidth = this.frame.bounds.extent.width;
			int boxHeight = this.frame.bounds.extent.height;
			if (this.baseName == "blackolive") {
				boxWidth *= 5;
				boxHeight *= 5;
			}
			int left = this.position.x - boxWidth / 2;
			int top = this.position.y - boxHeight / 2;
			boolean hit;
			edgeStart.set(left, top);
			// Tested in turn: the left edge, the diagonal from (left, top + height) to (left +
			// width, top), the right edge, then the other diagonal. A segment crossing both the
			// top and bottom edges has to cross a diagonal, so those edges need no test of their
			// own.
			edgeEnd.set(left, top + boxHeight);
			if (segmentsIntersect(segmentStart, segmentEnd, edgeStart, edgeEnd)) {
				hit = true;
			} else {
				edgeStart.set(left, top + boxHeight);
				edgeEnd.set(left + boxWidth, top);
				if (segmentsIntersect(segmentStart, segmentEnd, edgeStart, edgeEnd)) {
					hit = true;
				} else {
					edgeStart.set(left + boxWidth, top);
					edgeEnd.set(left + boxWidth, top + boxHeight);
					if (segmentsIntersect(segmentStart, segmentEnd, edgeStart, edgeEnd)) {
						hit = true;
					} else {
						edgeStart.set(left, top);
						edgeEnd.set(left + boxWidth, top + boxHeight);
						if (segmentsIntersect(segmentStart, segmentEnd, edgeStart, edgeEnd)) {
							hit = true;
						} else {
							// swipe started inside the box
							Bounds box = Bounds.of(left, top, boxWidth, boxHeight);
							// Right and bottom bounds are exclusive: with left 100 and width 20, x
							// from 100 to 119 counts.
							hit = box.extent.width > 0 && box.extent.height > 0
									&& lastX >= box.position.x
									&& lastX < box.position.x + box.extent.width
									&& lastY >= box.position.y
									&& lastY < box.position.y + box.extent.height;
						}
					}
				}
			}
			if (!hit) {
				return;
			}
			
			TextBanner banner;
			switch (this.type) {
			case 2:
				// Type 2 also reaches a split below, without the cut sound since playSound stays
				// false.
				PizzaCutGame.loseAllLives();
				this.state = 5;
				PizzaCutGame.hitFlash.runAction(gameOverSequence);
				break;
				
			case 0:
			case 3: 
				
				// Every hit on a scoring item adds 10, including the first hit of a two-hit item.
				PizzaCutGame.score += 10;
				// A two-hit item advances the combo only when the item already shows its
				// "serious" frames.
				if (!twoHits) {
					
					(banner = new TextBanner("10", "font2.fnt")).setPosition(event.point);
					this.parent.addChild(banner, 1000);
					PizzaCutGame.combo++;
				} else if (this.frame.source.indexOf("serious") >= 0) {
					PizzaCutGame.combo++;
				}

				// newRecord is set once, the first time score passes bestScore.
				if (!PizzaCutGame.newRecord && PizzaCutGame.bestScore < PizzaCutGame.score) {
					PizzaCutGame.newRecord = true;
				}
				
				playSound = true;
				break;
			default:
				break;
			}
			
			// A one-hit item always splits on the first hit.
			if (!this.twoHits) {
				this.splitPizza(playSound);
				return;
			}

			// toggleAction turns cutEnabled off and, 300 ms later, back on, so further swipes are
			// ignored during the blink.
			Sequence blink = Sequence.create(new Action[] {
					CallFuncNodeAction.create(toggleAction),
					DelayAction.create(300L),
					CallFuncNodeAction.create(toggleAction) });

			// On a two-hit item the first hit only switches to the "serious" frames and blinks; a
			// hit in the serious state splits the item and shows a 30 banner.
			if (this.frame.source.indexOf("serious") >= 0 || this.type == 2) {

				this.splitPizza(playSound);
				
				(banner = new TextBanner("30", "font2.fnt")).setPosition(event.point);
				this.parent.addChild(banner, 1000);
			} else {
				
				// switch to the "serious" frames, continuing from the current frame number
				int zeroIndex = this.frame.source.indexOf('0');
				// Example: for "x0003.png" the first '0' is at index 1, so substring 3 to 5 is
				// "03" and frameNumber is 3. The new names then run x0003serious.png to
				// x0007serious.png and wrap to x0000serious.png through x0002serious.png.
				int frameNumber = Integer.parseInt(this.frame.source.substring(zeroIndex + 2, zeroIndex + 4));

				for (int i = 0; i < this.pieceCount; ++i) {
					int frameIndex;
					if ((frameIndex = frameNumber % this.pieceCount) > 9) {
						this.frameNames[i] = new StringBuffer()
								.append(this.baseName).append("00").append(frameIndex)
								.append("serious.png").toString();
					} else {
						this.frameNames[i] = new StringBuffer()
								.append(this.baseName).append("000").append(frameIndex)
								.append("serious.png").toString();
					}

					++frameNumber;
				}

				runAction(blink);
			}
		}
	}
	
	/**
	 * One FlagToggle shared by every instance; it flips cutEnabled on whichever node runs the
	 * blink.
	 */
	private static Callback toggleAction = new FlagToggle();
}
