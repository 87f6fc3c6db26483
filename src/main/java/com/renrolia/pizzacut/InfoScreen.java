/*
 * Info menu with help, about and back buttons, each tagged so onButtonPressed can swap in the help
 * screen, the about screen or the main menu. The background falls back to a screen-sized gradient
 * when its image does not load.
 */
package com.renrolia.pizzacut;

import unnamed.BitmapFontText;
import unnamed.Director;
import unnamed.Engine;
import unnamed.GradientRect;
import unnamed.Layer;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;

public final class InfoScreen extends Layer {
	
	public InfoScreen() {
        int halfWidth = Engine.screenWidth >> 1;
        int screenHeight = Engine.screenHeight;
        
        
        if (RemoteImageSprite.load("menu_background.png") == null)
        	addChild(GradientRect.create(Engine.screenWidth, Engine.screenHeight,0xc7d4fb, 0x6d8afb), -10);
        else{
        	RemoteImageSprite background = RemoteImageSprite.load("menu_background.png");
            background.setAnchor(50, 0);
            background.setPosition(Engine.screenWidth >> 1, 0);
        	addChild(background);
        }
        
        // Loads the menuButton.xml sheet, which the game over screen removes from the cache.
        SpriteFrameCache.getInstance().loadSpriteFrames("menuButton.xml");
        
        StateButton help = StateButton.create(RemoteImageSprite.load( "mybutton1.png"),
                RemoteImageSprite.load("mybutton2.png"),
                RemoteImageSprite.load("mmybutton1.png"), this);
        
        BitmapFontText text = BitmapFontText.create("HELP", "font1.fnt");
        // The caption rides on the button as child tag 1 at z 0.
        help.addChild(text, 0, 1);
        // Help sits at 60 percent of the height and about two button heights lower: on a 320-pixel
        // screen, y 192 and 192 - 2h.
        help.setPosition(halfWidth, (int)(screenHeight*.6));
        help.tag = HELP;
        addChild(help);
        
        StateButton about = StateButton.create(RemoteImageSprite.load("mybutton1.png"),
                RemoteImageSprite.load("mybutton2.png"),
                RemoteImageSprite.load("mmybutton1.png"), this);
        
        text = BitmapFontText.create("ABOUT", "font1.fnt");
        about.addChild(text, 0, 1);
        about.setPosition(halfWidth, help.position.y - (about.height<<1) );
        about.tag = ABOUT;
        addChild(about);
        
        StateButton back = StateButton.create(RemoteImageSprite.load("back.png"),
                RemoteImageSprite.load("back02.png"),
                RemoteImageSprite.load("mmybutton1.png"), this);
        
        // Back is inset from the right edge and the bottom by 0.7 of its width, and uses tag 505
        // like the help screen's back.
        back.setPosition(Engine.screenWidth - ((int)((back.width*0.7))), (int)(back.width*0.7));
        back.tag = BACK;
        addChild(back);
        
        // Runs once every button and caption is added, so the whole tree is localized.
        Localizer.localizeTree(this, false);
	}
	
	 public final void onButtonPressed(Node child) { 
	        switch (child.tag) {
		        case BACK:
		        	Director.getInstance().replaceScene(new MainMenuScreen()); 
		            break; 
		        case ABOUT:
		        	Director.getInstance().replaceScene(new AboutScreen()); 
		            break;
		        case HELP:
		        	Director.getInstance().replaceScene(new HelpScreen()); 
		            break;
	        }
	 }
	 
	 private static final int BACK = 505;
	 private static final int ABOUT = 514;
	 private static final int HELP = 513;
    
}
