package unnamed;

/**
 * Callback with no arguments; run by CallFuncAction and by the Director's schedule.
 */
public interface Slot {
	/**
	 * Takes and returns nothing; any state comes from the implementing object.
	 */
	void execute();
}
