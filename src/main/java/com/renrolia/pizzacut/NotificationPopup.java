/*
 * Shows a notification strip that slides in at the bottom of the current layer. A request is
 * queued instead when notifications are delayed, another strip is showing, or there is no current
 * layer. Queued fields go into five parallel stacks that are pushed and popped together, so the
 * newest pending request is shown first. The static initializer creates one instance whose only
 * job is to schedule NotificationQueueFlusher with the Director. The showing flag is set in
 * onEnter and cleared in onExit of the touch area attached to each strip.
 * NotificationDismissListener removes the strip at the end of its slide sequence.
 */
package com.renrolia.pizzacut;

import java.util.Stack;

import javax.microedition.lcdui.Font;

import unnamed.Action;
import unnamed.CallFuncAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Engine;
import unnamed.IntPoint;
import unnamed.MoveBy;
import unnamed.RemoteImageSprite;
import unnamed.RoundedRect;
import unnamed.Sequence;
import unnamed.TextLabel;
import unnamed.TouchArea;
import unnamed.TouchDispatcher;

public final class NotificationPopup extends TouchArea 
{	
	/**
	 * True between a popup's onEnter and onExit. It gates both showNotification and the flusher.
	 */
	private static boolean showing = false;
	private static boolean delayed=false;

	/**
	 * The five stacks are parallel: the same depth in each holds one request's fields. Pushing or
	 * popping one stack without the others would mix the fields of different requests.
	 */
	private static final Stack pendingTitles=new Stack();
	private static final Stack pendingBodies=new Stack();
	private static final Stack pendingSubtitles=new Stack();
	private static final Stack pendingTypes=new Stack();
	private static final Stack pendingCallbacks=new Stack();

	// registers the pending-notification flusher once
	static
	{
		// The no-argument constructor only schedules the flusher. This instance is never added to
		// any tree.
		new NotificationPopup();
	}

	private final NotificationCallback callback;
	/**
	 * Holds the type argument; it stays -1 on the flusher instance.
	 */
	private int id=-1;

	private NotificationPopup(int width, int height, int id,NotificationCallback callback) 
	{
		super(width, height);		
		this.width=width;
		this.height=height;
		this.id=id;
		this.callback=callback;
	}

	private NotificationPopup()
	{//Task flusher
		super(0, 0);
		Director.getInstance().schedule(new NotificationQueueFlusher());
		callback=null;
	}

	/**
	 * Calls onClosed when a callback is set. The flusher instance's callback is null.
	 */
	public void activate()
	{
		if (callback!=null)
		{
			callback.onClosed();
		}
	}

	public void onEnter() 
	{
		showing=true;
		super.onEnter();
		TouchDispatcher.getInstance().removeDelegate(this);
	}

	public void onExit() 
	{
		showing=false;
		super.onExit();
	}

	public static void delayNotifications()
	{
		delayed=true;
	}

	public static void resumeNotifications()
	{
		delayed=false;
	}

	public static void showNotification(String title, String body,String subtitle, int type, NotificationCallback callback) 
	{
		// Any one of the three conditions sends the request to the stacks instead of the screen.
		if(delayed || showing || Director.getInstance().currentLayer==null)
		{
			//queue
			pendingTitles.push(title);
			pendingBodies.push(body);
			pendingSubtitles.push(subtitle);
			// The type is boxed because Stack holds objects; the flusher unboxes it with intValue.
			pendingTypes.push(new Integer(type));
			pendingCallbacks.push(callback);
			return;
		}

		// The strip is 10 narrower than the screen and starts 40 high at y = screenHeight. The
		// action below slides it into view.
		RoundedRect dialog=RoundedRect.create(Engine.screenWidth-10, 40, 0x000000,15);
		dialog.setPosition(5,Engine.screenHeight);

		// A white box inset by 1 on each side leaves a 1-wide black border.
		RoundedRect innerBox=RoundedRect.create(dialog.width-2, dialog.height-2, 0xFFFFFF,15);
		innerBox.setPosition(1, 1);
		dialog.addChild(innerBox);		

		// The title is loaded as an image name, not shown as text.
		RemoteImageSprite image=RemoteImageSprite.load(title);

		image.setAnchor(0, 50);
		image.setPosition(4, 0);
		dialog.addChild(image);

		// Text starts 5 past the image's right edge. An image of width 32 at x 4 gives labelX =
		// 41.
		int labelX=image.position.x+image.width+5;		

		TextLabel text = TextLabel.create(Localizer.translate(body,false));
		text.setAnchor(0, 100);
		dialog.addChild(text);

		TextLabel subtitleLabel = TextLabel.create(Localizer.translate(subtitle, false), Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL)); 
		subtitleLabel.setAnchor(0, 100);
		subtitleLabel.removeLineSpacing();
		subtitleLabel.setMaxWidth(dialog.width-labelX);
		dialog.addChild(subtitleLabel);

		// Height fits the taller of the two labels plus 4, or the image plus 4. With text 14,
		// subtitle 12 and image 32, this is max(30, 36) = 36.
		dialog.height = Math.max(text.height+subtitleLabel.height+4,image.height+4);
		innerBox.height = dialog.height-2;

		image.setPosition(image.position.x, (dialog.height/2));
		// With anchor (0, 100), each label sits on the y given: the text at height - 2, and the
		// subtitle one text height above it.
		subtitleLabel.setPosition(labelX,dialog.height-text.height-2);
		text.setPosition(labelX,dialog.height-2);


		// Gets tag 1 so NotificationDismissListener can reach it through the strip tagged 0x14EAA.
		NotificationPopup popup=new NotificationPopup(dialog.width,dialog.height,type,callback);
		popup.setAnchor(0, 0);
		dialog.addChild(popup, -1, 1);		


		// 0x14EAA is the tag NotificationDismissListener looks up and removes. Integer.MAX_VALUE
		// is the first argument after the strip.
		Director.getInstance().currentLayer.addChild(dialog, Integer.MAX_VALUE, 0x14EAA);

		if (callback!=null){
			// Fires right after the strip is attached, before it starts to slide.
			callback.onResult(0);
		}

		// Slides up by height + 5 over 500, waits 3000, slides back by the same amount, then runs
		// the dismiss listener. A 40-high strip moves 45 each way.
		Sequence showAndHide = Sequence.create(new Action[] { 
				MoveBy.create(IntPoint.of(0,-(dialog.height+5)), 500),
				DelayAction.create(3000),				
				MoveBy.create(IntPoint.of(0,dialog.height+5), 500),
				CallFuncAction.create(new NotificationDismissListener())								
		});
		dialog.runAction(showAndHide);
	}

	static boolean isDelayed() {
		return delayed;
	}

	static boolean isVisible() {
	    return showing;
    }

	/**
	 * These accessors let NotificationQueueFlusher, in the same package, read and pop the queues.
	 */
	static Stack getPendingBodies() {
	    return pendingBodies;
    }

	static Stack getPendingTitles() {
	    return pendingTitles;
    }

	static Stack getPendingSubtitles() {
	    return pendingSubtitles;
    }

	static Stack getPendingTypes() {
	    return pendingTypes;
    }

	static Stack getPendingCallbacks() {
	    return pendingCallbacks;
    }

	static NotificationCallback getCallback(NotificationPopup popup) {
		return popup.callback;
	}

	static int getId(NotificationPopup popup) {
		return popup.id;
	}
}
