package unnamed;

/**
 * Moves a node in a straight line by a fixed amount from its position when the action starts, at
 * an even speed; each run moves it by the amount again. The amount is only read, so one point can
 * be shared by many moves.
 */
public final class MoveBy extends MoveTo {
	
	public static MoveBy create(IntPoint offset, long time) {
		return new MoveBy(offset, time);
	}
	
	private MoveBy(IntPoint offset, long time) {
		// true makes the end point the start position plus the offset, worked out again each time
		// a run starts.
		super(offset, time, true);
	}
}
