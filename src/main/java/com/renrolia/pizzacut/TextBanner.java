/*
 * A short-lived text node. It either slides the whole text by slideOffset over 500 ms, or, when
 * Engine.animatedText is set, raises and fades in each letter in turn before fading all out.
 * drawSelf removes the node 500 ms after its own actions finish.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.BitmapFontText;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Engine;
import unnamed.FadeInAction;
import unnamed.FadeOutAction;
import unnamed.IntPoint;
import unnamed.MoveBy;
import unnamed.Node;
import unnamed.Sequence;
import unnamed.SpawnAction;

public final class TextBanner extends Node {
	
	private static final IntPoint slideOffset;
	private static boolean useLetters;
	private long hideDeadline;

	public TextBanner(String text, String font) {
		this.hideDeadline = Long.MAX_VALUE;
		if (!useLetters) {
			this.addChild(BitmapFontText.create(text, font));
			this.runAction(MoveBy.create(slideOffset, 500L));
		} else {
			int totalDuration = 0;
			int totalWidth = 0;
			char[] letters = text.toCharArray();

			// each letter rises in turn, then all fade out
			for (int i = 0; i < letters.length; ++i) {
				BitmapFontText letter;
				(letter = BitmapFontText.create(String.valueOf(letters[i]), font)).setAnchor(0, 50);
				letter.setPosition(totalWidth, 0);
				this.addChild(letter);
				MoveBy rise = MoveBy.create(slideOffset, 250L);
				Action[] steps = new Action[4];
				// Each letter's sequence lasts 50i + 250 + 50(n - i) + 500 = 50n + 750 ms. Letters
				// therefore finish together; "30" takes 850 ms.
				steps[0] = DelayAction.create(i * 50);
				Action[] together = new Action[2];
				together[0] = rise;
				together[1] = new FadeInAction(rise.getDuration());
				steps[1] = new SpawnAction(together);
				steps[2] = DelayAction.create(50 * (letters.length - i));
				steps[3] = new FadeOutAction(500L);
				Sequence sequence;
				totalDuration = (int) (sequence = Sequence.create(steps)).getDuration();
				letter.runAction(sequence);
				totalWidth += letter.width;
			}

			// Shifts every letter left by half the total width to centre the text: two 10 px
			// letters at x 0 and 10 move to -10 and 0.
			int index = this.children.size();

			while (index-- != 0) {
				((Node) this.children.elementAt(index)).position.x -= totalWidth / 2;
			}

			// The node's own delay keeps its action count above zero until the letters have faded.
			this.runAction(DelayAction.create(totalDuration));
		}
	}

	public final void drawSelf(Graphics g) {
		// Once no actions remain, a deadline 500 ms ahead is set; a later draw past that deadline
		// removes the node.
		if (this.hideDeadline == Long.MAX_VALUE
				&& this.getActionCount() == 0) {
			this.hideDeadline = Director.currentTime + 500L;
		} else {
			if (this.hideDeadline <= Director.currentTime) {
				this.removeFromParent(false);
			}

		}
	}

	static {
		slideOffset = IntPoint.of(0, 40);
		useLetters = Engine.animatedText;
	}
}
