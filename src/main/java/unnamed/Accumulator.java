package unnamed;

/**
 * Mutable real number for in-place arithmetic: every operation changes this value and returns
 * nothing. It holds a double, since values reach about 160000 (a squared screen diagonal) and
 * fractions such as a time step over 100 must not be lost. The shared constants must only be
 * read.
 */
public final class Accumulator {
	
	/**
	 * Calling a mutator on one of these constants changes it for every caller.
	 */
	public final static Accumulator ONE = new Accumulator(1.0D);
	public final static Accumulator ZERO = new Accumulator(0.0D);
	public final static Accumulator PI = new Accumulator(Math.PI);
	// degrees in half a turn; PI divided by this converts degrees to radians
	public final static Accumulator HALF_TURN = new Accumulator(180.0D);
	// one hundredth, for percentages
	public final static Accumulator HUNDREDTH = new Accumulator(0.01D);
	
	// current value
	private double value = 0.0D;
	
	public Accumulator() {
	}
	
	public Accumulator(double initial) {
		this.value = initial;
	}
	
	/**
	 * A long above 2^53 loses precision when it is stored as a double.
	 */
	public final void set(long v) {
		value = v;
	}
	
	public final void set(Accumulator other) {
		value = other.value;
	}
	
	public final void add(Accumulator other) {
		value += other.value;
	}
	
	public final void sub(Accumulator other) {
		value -= other.value;
	}
	
	public final void mul(Accumulator other) {
		value *= other.value;
	}
	
	public final void mul(int v) {
		value *= v;
	}
	
	/**
	 * Double arithmetic: dividing by zero gives infinity or NaN and never throws.
	 */
	public final void div(Accumulator other) {
		value /= other.value;
	}
	
	/**
	 * Real division, so 50 divided by 100 gives 0.5.
	 */
	public final void divide(int v) {
		// Dividing by 0 also gives infinity or NaN instead of an ArithmeticException.
		value /= v;
	}
	
	/**
	 * Replaces the value with its reciprocal; callers check isZero first.
	 */
	public final void invert() {
		// A value of 0 becomes infinity; no exception is thrown.
		value = 1.0D / value;
	}
	
	public final void sqrt() {
		value = Math.sqrt(value);
	}
	
	/**
	 * Rounds to the nearest whole number, halves upwards.
	 */
	public final void round() {
		// For example, 2.5 becomes 3 and -2.5 becomes -2.
		value = Math.floor(value + 0.5D);
	}
	
	/**
	 * Sine of the value in radians.
	 */
	public final void sin() {
		value = Math.sin(value);
	}
	
	/**
	 * Cosine of the value in radians.
	 */
	public final void cos() {
		value = Math.cos(value);
	}
	
	/**
	 * The whole part, with the fraction dropped towards 0.
	 */
	public final int toInt() {
		// For example, -2.7 gives -2; values past the int range clamp to its bounds, and NaN gives
		// 0.
		return (int)value;
	}
	
	public final boolean isZero() {
		// The comparison is exact, and -0.0 also counts as zero.
		return value == 0.0D;
	}
	
	public final boolean isAtLeast(Accumulator other) {
		return value >= other.value;
	}
	
	public final boolean isAtMost(Accumulator other) {
		return value <= other.value;
	}
}
