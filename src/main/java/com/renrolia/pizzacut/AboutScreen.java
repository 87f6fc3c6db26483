/*
 * Builds a static about screen with a background, a back button and a centred credits label that
 * shows the version from Engine.version. Presses reach onButtonPressed and are told apart by tag:
 * tags 7 and 8 append "0" or "1" to inputCode, and 505 asks the Director for MainMenuScreen. The
 * Director swaps in that scene at the start of the next frame. The screen's own pointer handlers
 * claim presses and ignore moves and releases.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Font;

import unnamed.Director;
import unnamed.Engine;
import unnamed.GradientRect;
import unnamed.Layer;
import unnamed.Node;
import unnamed.PointerEvent;
import unnamed.RemoteImageSprite;
import unnamed.StateButton;
import unnamed.TextLabel;

public final class AboutScreen extends Layer {

    /**
     * Digits entered so far. The constructor resets it, so every new screen starts with an empty
     * code.
     */
    private String inputCode = "";

    public AboutScreen() {
        inputCode = "";
        // When the background image cannot be loaded, a full-screen gradient is added at z -10
        // instead.
        if (RemoteImageSprite.load("menu_background.png") == null) {
            addChild(GradientRect.create(Engine.screenWidth, Engine.screenHeight,
                                         13096187,
                                         7179003), -10);
        } else {
            RemoteImageSprite background = RemoteImageSprite.load("menu_background.png");
            background.setAnchor(50, 0);
            background.setPosition(Engine.screenWidth >> 1, 0);
            addChild(background);
        }

        StateButton backButton;
        (backButton = StateButton.create(RemoteImageSprite.load("back.png"), RemoteImageSprite.load("back02.png"), RemoteImageSprite.load("mmybutton1.png"), this)).setPosition(Engine.screenWidth - (int) (backButton.width * 0.7), (int) (backButton.width * 0.7));
        // The tags set here are the values onButtonPressed switches on.
        backButton.tag = 505;
        addChild(backButton);
        StateButton zeroButton;
        (zeroButton = StateButton.create(RemoteImageSprite.load("truco00.png"), RemoteImageSprite.load("retry02.png"), RemoteImageSprite.load("retry02.png"), this)).setPosition((int) (zeroButton.width * 0.7), (Engine.screenHeight >> 1) - (zeroButton.height >> 1));
        zeroButton.tag = 7;
        StateButton oneButton;
        (oneButton = StateButton.create(RemoteImageSprite.load("truco00.png"), RemoteImageSprite.load("retry02.png"), RemoteImageSprite.load("retry.png"), this)).setPosition(Engine.screenWidth - (int) (oneButton.width * 0.7), (Engine.screenHeight >> 1) - (oneButton.height >> 1));
        oneButton.tag = 8;
        TextLabel infoLabel;
        (infoLabel = TextLabel
                .create("Pizza Cut" + '\n' + "version " + Engine.version + '\n' + "Example Games" + '\n' + "\u00a9 2013", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL))).textColor = 16777215;
        infoLabel.enableShadow();
        infoLabel.alignment = 1;
        infoLabel.setPosition(Engine.screenWidth >> 1, Engine.screenHeight >> 1);
        addChild(infoLabel);
        TextLabel titleLabel;
        (titleLabel = TextLabel
                .create("Example Studio", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE))).textColor = 3342336;
        titleLabel.alignment = 1;
        // The title is placed relative to the info label, offset by twice its height, so it
        // follows the label if the label moves.
        titleLabel.setPosition(infoLabel.position.x, infoLabel.position.y - (infoLabel.height << 1));
        addChild(titleLabel);
        titleLabel.visible = false;

        // Runs after every child has been added, so the labels above are part of the tree it is
        // given.
        Localizer.localizeTree(this, false);
    }

    @Override
    public final void onButtonPressed(Node child) {
        // Tag 7 appends "0", tag 8 appends "1", and 505 leaves for MainMenuScreen.
        switch (child.tag) {
            case 7:
                inputCode += "0";
                break;
            case 8:
                inputCode += "1";
                break;
            case 505:
                // This only records the request, so this screen keeps running until the next frame
                // starts.
                Director.getInstance().replaceScene(
                        new MainMenuScreen());
                break;
        }
        if (inputCode.length() == 5) {
            // the entered code is compared but triggers nothing
            if (inputCode.equals("10010")) {
            }
        }

    }

    @Override
    public final boolean onPointerPressed(PointerEvent pointerevent) {
        // Returning true reports every press as handled, even one that hits no button.
        return true;
    }

    @Override
    public final void onPointerMoved(PointerEvent pointerevent) {
    }

    @Override
    public final void onPointerReleased(PointerEvent pointerevent) {
    }
}
