/*
 * Confirmation screen that asks whether to quit. It shows the menu background image, or a gradient
 * placed at z -10 when that image fails to load. Below that come an "EXIT?" label and yes/no
 * buttons grouped for focus navigation. Yes (tag 1) exits the engine, and No (tag 2) returns to
 * the main menu.
 */
package com.renrolia.pizzacut;

import unnamed.BitmapFontText;
import unnamed.Director;
import unnamed.Engine;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.GradientRect;
import unnamed.Layer;
import unnamed.RemoteImageSprite;
import unnamed.Node;
import unnamed.StateButton;

final public class ExitScreen extends Layer {

    public ExitScreen() {

	// The load result is only tested for null here; the image is loaded again in the else branch
	// for actual use.
	if (RemoteImageSprite.load("menu_background.png") == null) {
	    this.addChild(GradientRect.create(Engine.screenWidth, 
					      Engine.screenHeight, 
					      0xc7d4fb,
					      0x6d8afb), 
			  -10);
	} else {
	    RemoteImageSprite background;
	    
	    background = RemoteImageSprite.load("menu_background.png");
	    background.setAnchor(50, 0);
	    background.setPosition(Engine.screenWidth >> 1, 0);
	    addChild(background);
	}
	
	
	BitmapFontText label;
	label = BitmapFontText.create("EXIT?","font1.fnt");
	label.setPosition(Engine.screenWidth >> 1, (int) (Engine.screenHeight * 0.6));
	
	addChild(label);
	
	// yes
	StateButton yesButton;
	yesButton = StateButton.create(RemoteImageSprite.load("exitsi.png"),
				       RemoteImageSprite.load("exitsi2.png"),
				       RemoteImageSprite.load("exitsi.png"),
				       this);
	// Yes sits three label-heights lower in y than the label. No sits 1.5 of the yes button's
	// heights lower in y than yes.
	yesButton.setPosition(label.position.x, label.position.y - label.height * 3);
	yesButton.tag = 1;
	
	// no
	StateButton noButton;
	noButton = StateButton.create(RemoteImageSprite.load("exitno.png"), 
				      RemoteImageSprite.load("exitno2.png"),
				      RemoteImageSprite.load("exitno.png"), 
				      this);
	noButton.setPosition(label.position.x, yesButton.position.y - (int) (yesButton.height * 1.5));
	noButton.tag = 2;
	
	FocusGroup group;
	group = FocusGroup.create(new FocusItem[] {yesButton, noButton});
	// Arrow-key focus movement is turned on only when the engine is not in touch mode.
	group.keyNavEnabled = !Engine.touchMode;
	
	addChild(group);

	Localizer.localizeTree(this, false);
        
    }
    

    public void onButtonPressed(Node child) {
	switch (child.tag) {
	case 1:
	    Engine.exit();
	    break;
	case 2:
	    Director.getInstance().replaceScene(new MainMenuScreen());
	    break;

	}
    }
    
}
