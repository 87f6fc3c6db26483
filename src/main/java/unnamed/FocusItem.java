package unnamed;

/**
 * Touch-selectable child; activate calls onButtonPressed on owner, and nothing happens when owner is
 * null.
 */
public class FocusItem extends Node {
	Node owner = null;
	
	boolean selected = false;
	public boolean enabled = true;
	
	public FocusItem() { }
		
	public void onEnter() {
		TouchDispatcher.getInstance();
		TouchDispatcher.addDelegate(this);		
		super.onEnter();
	}

	public void onExit() {
		super.onExit();
		TouchDispatcher.getInstance();
		TouchDispatcher.removeDelegate(this);
	}
	
	public void activate() {
		if (owner != null) {
			owner.onButtonPressed(this);
		}
	}
}
