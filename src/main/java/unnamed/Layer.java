/*
 * Scene root that registers with the touch dispatcher and key manager while it is entered,
 * recording that state in active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Layer extends Node {
	public boolean active = false;
	
	public void onActivate() { }
	
	public void onDeactivate() { }
	
	public Layer() {
		// When the bit with value 2 of Engine.flags is set and a layer is already current,
		// building a new layer first calls the director's updateLayer.
		if ((Engine.flags & 2L) != 0L 
		   && Director.getInstance() != null && 
		   Director.getInstance().currentLayer != null) {
			Director.getInstance().updateLayer();
		}
	}
	
	public void onEnter() {
		active = true;
		
		TouchDispatcher.getInstance();
		TouchDispatcher.addDelegate(this);
		super.onEnter();
		
		KeyManager.getInstance();
		KeyManager.addListener(this);
	}
	
	public void onExit() {
		active = false;
		
		TouchDispatcher.getInstance();
		TouchDispatcher.removeDelegate(this);
		
		KeyManager.getInstance();
		KeyManager.removeListener(this);
		
		super.onExit();
	}
	
	public void update(long elapsed) { }
	
	public void drawSelf(Graphics gc) { }
}
