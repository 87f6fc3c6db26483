/*
 * Help page: a background, a title, a back button and the help text inside a clipped scroll panel
 * sized to part of the screen. Two arrow sprites start hidden, and a repeating action runs
 * arrowAction every 50 units; that slot is given this screen and its scroll fields. The back
 * button returns to the main menu.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Font;

import unnamed.Action;
import unnamed.BitmapFontText;
import unnamed.CallFuncAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Engine;
import unnamed.GradientRect;
import unnamed.Layer;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.RepeatForever;
import unnamed.ScrollPanel;
import unnamed.Sequence;
import unnamed.Slot;
import unnamed.StateButton;
import unnamed.TextLabel;

public final class HelpScreen extends Layer {
	
	ScrollPanel textList;
	/**
	 * How much taller the text is than the panel; zero or negative when the text fits.
	 */
	int scrollRange;
	boolean atTop = false;
	boolean atBottom = false;
	RemoteImageSprite arrowUp ; 
	RemoteImageSprite arrowDown;
	
	public HelpScreen() {
        int halfWidth = Engine.screenWidth >> 1;
        
        
        if (RemoteImageSprite.load("menu_background.png") == null)
        	addChild(GradientRect.create(Engine.screenWidth, Engine.screenHeight,0xc7d4fb, 0x6d8afb), -10);
        else{
        	RemoteImageSprite background = RemoteImageSprite.load("menu_background.png");
            background.setAnchor(50, 0);
            background.setPosition(Engine.screenWidth >> 1, 0);
        	addChild(background);
        }
        
        BitmapFontText title = BitmapFontText.create("HELP", "font1.fnt");
        
        StateButton back = StateButton.create(RemoteImageSprite.load("back.png"),
                RemoteImageSprite.load("back02.png"),
                RemoteImageSprite.load("mmybutton1.png"), this);
        
        back.setPosition(Engine.screenWidth - ((int)((back.width*0.7))), (int)(back.width*0.7));
        back.tag = BACK;
       
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        TextLabel helpTxt = TextLabel.create("helpTxt",font);
        int panelHeight = 0;
        // Landscape gives half the height (rounded up), portrait two thirds: a 320-pixel-tall
        // portrait screen gives 320 - 106 = 214.
        if(Engine.screenHeight<Engine.screenWidth)
        	panelHeight = Engine.screenHeight-(Engine.screenHeight>>1);
        else
        	panelHeight = Engine.screenHeight- Engine.screenHeight/3;
        
        title.setPosition(halfWidth, panelHeight+5);
        title.setAnchor(50, 0);
		addChild(title);
		
		
		// The panel starts 0.35 of the back button's width up and ends at panelHeight, just under
		// the title.
		textList = new ScrollPanel(Engine.screenWidth, 
				panelHeight -(((int)(back.width*0.35))),
				false, null);
		
		textList.setPosition(0, (int)(back.width*0.35));
		textList.bounce = false;
		textList.clipped=true;
		helpTxt.textColor = 0xffffff;
		helpTxt.enableShadow();
		helpTxt.setMaxWidth(Engine.screenWidth-(back.width<<1));
		helpTxt.setAnchor(50,100);
		// Text hangs centred from the panel's top, with a back-button width of room on each side.
		helpTxt.setPosition(halfWidth,textList.height);
       	textList.addChild(helpTxt);
       	addChild(textList);	
        
        
       	// Localized first so the scroll content takes the size of the translated text.
       	Localizer.localizeTree(this, false);	
       	textList.content.setSize(helpTxt.width,helpTxt.height);
       	addChild(back);
	
       	arrowUp = RemoteImageSprite.load("arrow.png");
       	// Both arrows sit at an eighth of the text width, the up one at the panel top, the down
       	// one level with the back button.
       	arrowUp.setPosition(helpTxt.width>>3, textList.height);
       	addChild(arrowUp);
       	arrowDown = RemoteImageSprite.load("arrowdown.png");
       	arrowDown.setPosition(helpTxt.width>>3, ((int)(back.width*0.7)));
       	addChild(arrowDown);
       	CallFuncAction action = CallFuncAction.create(arrowAction);
       	DelayAction time = DelayAction.create(50); 
       	Sequence sequence = Sequence.create( new Action[]{time,action});
       	arrowUp.visible = false;
       	arrowDown.visible = false;
       	RepeatForever repeat = RepeatForever.create(sequence);
       	runAction(repeat);
       	scrollRange = helpTxt.height-textList.height;
	}
	
	/**
	 * Field initializers run before the constructor body, so this slot exists when the repeating
	 * action is built.
	 */
	private Slot arrowAction = new SoundStateUpdater(this);
	
	
	 public final void onButtonPressed(Node child) { 
	        switch (child.tag) {
		        case BACK:
		        	Director.getInstance().replaceScene(new MainMenuScreen()); 
		            break; 
	        }
	 }
	 
	 private static final int BACK = 505;
    
}
