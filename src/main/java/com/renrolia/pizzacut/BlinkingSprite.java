package com.renrolia.pizzacut;

import javax.microedition.lcdui.Graphics;

import unnamed.Director;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.StateButton;

/**
 * Button that, when blink is set, draws its normal and pressed images in alternation instead of
 * its usual state image.
 */
final public class BlinkingSprite extends StateButton {

    private long lastToggleTime;
    private boolean showAlternate = false;
    public boolean blink = false;

    public BlinkingSprite(RemoteImageSprite normal, RemoteImageSprite pressed, RemoteImageSprite disabled, Node owner) {
        super(normal, pressed, disabled, owner);
    }

    /**
     * While blinking, alternates between the normal and pressed images every 200 ms,
     * copying the button's properties onto the chosen image before drawing it.
     **/
    final public void drawSelf(Graphics g) {

        if (blink) {
            if (Director.currentTime - lastToggleTime > 200) {
                lastToggleTime = Director.currentTime;
                showAlternate = !showAlternate;
            }
            // A disabled button never alternates and always shows the disabled image, though the
            // toggle timer keeps running.
            RemoteImageSprite sprite = enabled ? (showAlternate ? pressedState : normalState) : disabledState;

            // 完全同步按钮的属性
            width = sprite.width;
            height = sprite.height;
            // The chosen image is drawn directly, so it must carry this button's visibility,
            // parent, opacity, placement, rotation and scale, or it would draw with its own stale
            // values.
            sprite.visible = visible;
            sprite.parent = parent;
            // Only the top byte of color is passed as opacity, e.g. 0x80FFFFFF gives 128.
            sprite.setOpacity(color >>> 24);
            sprite.setAnchor(anchor);
            sprite.setPosition(position);
            sprite.setRotation(getRotation());
            sprite.setScale(scale);

            sprite.drawSelf(g);
            // Nudges the two images 2 px apart vertically after drawing, so the next frame's image
            // sits at a slightly different height.
            pressedState.setAnchor(anchor.x, anchor.y - 2);
            normalState.setAnchor(anchor.x, anchor.y + 2);
        } else {
            super.drawSelf(g);
        }
    }


}
