/*
 * Moves a falling half of a cut item. After a 100 ms wait, each draw lowers speedY by gravity 10
 * times dt/100. It moves by speedX and speedY times that factor, sideways in the direction fixed
 * at construction. The half removes itself from its parent once y drops below minus half its
 * height.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Graphics;

import unnamed.Accumulator;
import unnamed.IntPoint;
import unnamed.RemoteImageSprite;

public final class PizzaPart extends RemoteImageSprite {
	
	/**
	 * speedX is the sideways speed and speedY the vertical speed; gravity lowers speedY every
	 * frame.
	 */
	private Accumulator speedX = new Accumulator();
	private Accumulator speedY = new Accumulator();
	private Accumulator step = new Accumulator();
	private Accumulator timer = new Accumulator();
	private Accumulator gravity = new Accumulator(10.0D);
	
	private boolean movesRight = false;
	private int elapsed = 0;

	public PizzaPart(String imageName, IntPoint start,
			boolean movesRight, Accumulator speedX, Accumulator speedY) {
		
		super(imageName, true);
		this.movesRight = movesRight;
		this.setPosition(start);
		this.speedX.set(speedX);
		this.speedY.set(speedY);

	}

	public final void drawTree(Graphics g, long dt, boolean parentVisible,
			boolean drawSelf) {
		
		// elapsed stops growing once it reaches 100, so the wait happens only once and motion
		// continues every later frame.
		if (this.elapsed < 100) {
			this.elapsed += dt;
		} else {

			// timer is dt/100. For example, dt 50 gives 0.5, and speedY drops by 10 * 0.5 = 5.
			this.timer.set(dt);
			this.timer.divide(100);
			this.step.set(this.gravity);
			this.step.mul(this.timer);
			this.speedY.sub(this.step);
			this.step.set(this.speedX);
			this.step.mul(this.timer);
			
			if (this.movesRight) {
				this.position.x += this.step.toInt();
			} else {
				this.position.x -= this.step.toInt();
			}

			this.step.set(this.speedY);
			this.step.mul(this.timer);
			this.position.y += this.step.toInt();
			
			if (this.position.y < -this.height / 2) {
				this.removeFromParent(true);
			}
		}

		super.drawTree(g, dt, parentVisible, drawSelf);
	}

}
