/*
 * Builds the end-of-day layer and runs its animation. It draws the background and slides a group
 * holding the banner, "Day finished." and the points label back from one banner height away.
 * DayEndCallback then reveals 15 falling ingredient pieces, and after 3000 ms LevelExitCallback
 * replaces the scene with the next PizzaCutGame. Each frame, update counts the shown points upward
 * and moves the visible pieces with the same gravity stepping PizzaPart uses. All sound is stopped
 * and released on construction, and only the "ganar" effect is preloaded for the callback.
 */
package com.renrolia.pizzacut;

import unnamed.Accumulator;
import unnamed.Action;
import unnamed.BitmapFontText;
import unnamed.CallFuncAction;
import unnamed.DelayAction;
import unnamed.Engine;
import unnamed.IntPoint;
import unnamed.Layer;
import unnamed.MoveTo;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.Sequence;
import unnamed.SoundManager;
import unnamed.SpriteFrameCache;

public final class DayEndScreen extends Layer {
	
	/**
	 * Starts at the points passed in and grows by one per count-up tick; LevelExitCallback reads
	 * whatever value it holds when the exit runs.
	 */
	int points;
	private BitmapFontText pointsLabel;
	private RemoteImageSprite[] pieces;
	
	final Node pieceGroup = new Node();
	
	/**
	 * Per-piece fixed-point values, indexed like pieces: horizontal speed, vertical speed, a
	 * scratch step, dt/100 and gravity.
	 */
	private Accumulator[] pieceSpeedsX   = new Accumulator[15];
	private Accumulator[] pieceSpeedsY   = new Accumulator[15];
	private Accumulator[] pieceSteps     = new Accumulator[15];
	private Accumulator[] pieceTimers    = new Accumulator[15];
	private Accumulator[] pieceGravity   = new Accumulator[15];
	
	/**
	 * True for pieces that start left of the screen centre, which then drift right; the others
	 * drift left.
	 */
	private boolean[] pieceMovesRight = new boolean[15];
	
	private long elapsedMs = 0L;
	/**
	 * Milliseconds that must build up before the next count-up tick. It drops by 5 per tick and
	 * counting stops at 0, so at most 30 points are added over at least 150 + 145 + ... + 5 = 2325
	 * ms.
	 */
	private long tickInterval = 150L;

	public DayEndScreen(int mode, int points, int round) {
		
		this.points = points;
		
		int halfWidth = Engine.screenWidth >> 1;
		
		RemoteImageSprite background = RemoteImageSprite.load("halftime.png");
		background.setAnchor(0, 0);
		this.addChild(background);
		SoundManager.getInstance().stopMusic();
		SoundManager.getInstance().stopAllEffects();
		SoundManager.getInstance().releaseAllEffects();
		SoundManager.getInstance().shutdown();
		SoundManager.getInstance().preloadEffect("ganar" + Config.fileExtension);
		
		Node group = new Node();
		
		RemoteImageSprite banner = RemoteImageSprite.load("letrero.png");
		banner.setPosition(halfWidth, Engine.screenHeight - (banner.height >> 1));
		
		group.addChild(banner);
		
		BitmapFontText finishedLabel = BitmapFontText.create("Day finished.", "font2.fnt");
		finishedLabel.setPosition(banner.position.x, banner.position.y);
		group.addChild(finishedLabel);
		
		String score = Localizer.format("Points {}", new String[] { (new StringBuffer()).append(points).toString() });
		pointsLabel = BitmapFontText.create(score, "font2.fnt");
		pointsLabel.setAnchor(0, 0);
		pointsLabel.setPosition(halfWidth - (pointsLabel.width >> 1), 
				finishedLabel.position.y - (banner.height >> 2) - (finishedLabel.height >> 1));
		
		group.addChild(pointsLabel, 1, 548);
		
		// The group starts one banner height away, and slideIn moves it back to the origin over
		// 800 ms.
		group.setPosition(0, banner.height);
		
		MoveTo slideIn = MoveTo.create(IntPoint.of(0, 0), 800L);
		
		group.zOrder = 222;
		this.addChild(group);
		
		pieces = new RemoteImageSprite[15];

		// Speeds use the same ranges PizzaCutLevel gives an item's speedX and speedY.
		int pieceMarginX = (int) (Engine.screenWidth * 0.02);
		int pieceMarginY = (int) (Engine.screenHeight * 0.05);
		SpriteFrameCache.getInstance().loadSpriteFrames("ingredient_pieces.xml");
		
		for (int i = 0; i < 15; i++) {
			
			pieceSpeedsX[i] = new Accumulator();
			pieceSpeedsY[i] = new Accumulator();
			pieceSteps[i] = new Accumulator();
			pieceTimers[i] = new Accumulator();
			pieceGravity[i] = new Accumulator();
			pieceMovesRight[i] = false;
			
			pieceSpeedsX[i].set(pieceMarginX + Engine.random(0, pieceMarginX - 1));
			pieceSpeedsY[i].set((pieceMarginY << 1) + Engine.random(0, pieceMarginY - 1));
			pieceGravity[i].set(3);
			
			// Six images cycle over 15 pieces, so images 0 to 2 are used three times and 3 to 5
			// twice.
			switch (i % 6) {
			case 0:
				pieces[i] = RemoteImageSprite.load("abacon.png");
				break;
			case 1:
				pieces[i] = RemoteImageSprite.load("achampi.png");
				break;
			case 2:
				pieces[i] = RemoteImageSprite.load("agamba.png");
				break;
			case 3:
				pieces[i] = RemoteImageSprite.load("apimiento.png");
				break;
			case 4:
				pieces[i] = RemoteImageSprite.load("aqueso.png");
				break;
			case 5:
				pieces[i] = RemoteImageSprite.load("atomate.png");
				break;
			default:
				break;
			}
			

			// x is the sprite width plus up to 80% of the screen width. y starts at or below 0, up
			// to half a screen height down, so with a positive y speed a piece climbs before
			// gravity turns it back.
			int randomX = Engine.random(0, (int) (Engine.screenWidth * 0.8D - 1.0D));
			int randomY = Engine.random(0, (Engine.screenHeight >> 1) - 1);
			pieces[i].setPosition(pieces[i].width + randomX, -randomY);
			if (pieces[i].position.x < Engine.screenWidth >> 1) {
				pieceMovesRight[i] = true;
			}
			
			// Hidden until DayEndCallback shows the group; update moves pieces only while it is
			// visible.
			pieceGroup.visible = false;
			pieceGroup.addChild(pieces[i]);
		}
		this.addChild(pieceGroup);
		
		DayEndCallback showPieces = new DayEndCallback(this);
		group.runAction(Sequence.create(new Action[] { slideIn, CallFuncAction.create(showPieces), 
				DelayAction.create(3000L), CallFuncAction.create(new LevelExitCallback(this, round, mode)) }));
		Localizer.localizeTree(this, false);
	}
	
	public final void update(long dt) {
		
		// count the points up, a little faster each tick
		elapsedMs += dt;
		// Example: the first tick fires once more than 150 ms have built up; any time past the
		// interval is dropped because elapsedMs resets to 0.
		if (tickInterval > 0 && elapsedMs > tickInterval) {
			points += 1;
			tickInterval -= 5;
			String text = Localizer.format("Points {}", new String[] { (new StringBuffer()).append(points).toString() });
			
			pointsLabel.setText(text);
			elapsedMs = 0;
		}
		
		// Gravity is 3 instead of PizzaPart's 10, so the pieces fall more slowly.
		if (pieceGroup.visible) {
			// Per frame, timer is dt/100 and speedY falls by gravity times timer. x then moves by
			// speedX times timer in the piece's direction, and y by speedY times timer. With dt 50
			// and gravity 3, speedY drops by 1.5.
			if (pieces != null && pieces[0] != null) {
				for (int i = 0; i < 15; i++) {
					pieceTimers[i].set(dt);
					pieceTimers[i].divide(100);
					pieceSteps[i].set(pieceGravity[i]);
					pieceSteps[i].mul(pieceTimers[i]);
					pieceSpeedsY[i].sub(pieceSteps[i]);
					pieceSteps[i].set(pieceSpeedsX[i]);
					pieceSteps[i].mul(pieceTimers[i]);
					if (pieceMovesRight[i]) {
						pieces[i].position.x += pieceSteps[i].toInt();
					} else {
						pieces[i].position.x -= pieceSteps[i].toInt();
					}

					pieceSteps[i].set(pieceSpeedsY[i]);
					pieceSteps[i].mul(pieceTimers[i]);
					pieces[i].position.y += pieceSteps[i].toInt();
				}
			}
		}
	}
	
}
