/*
 * Clears any children, shows the logo at the screen centre over a full-screen fill, and one second
 * later runs StartupLoader, which restores saved data and replaces this scene.
 */
package com.renrolia.pizzacut;

import unnamed.Action;
import unnamed.CallFuncAction;
import unnamed.DelayAction;
import unnamed.FilledRect;
import unnamed.Layer;
import unnamed.RemoteImageSprite;
import unnamed.Sequence;

public final class SplashScreen extends Layer
{

    private RemoteImageSprite logo;

    public SplashScreen()
    {
        removeAllChildren(true);
        int width = unnamed.Engine.screenWidth;
        int height = unnamed.Engine.screenHeight;
        addChild(new FilledRect(width, height, 16777215));
        logo = RemoteImageSprite.load("renrolia_logo.png");
        logo.setPosition(unnamed.Engine.screenWidth / 2, unnamed.Engine.screenHeight / 2);
        addChild(logo);
        // show the logo for a second, then run the startup loader
        runAction(Sequence.create(new Action[] {
            DelayAction.create(1000L), CallFuncAction.create(new StartupLoader())
        }));
    }
}
