package unnamed;

/**
 * Three integer vertices; the constructor takes them in the order B, C, A.
 */
public final class Triangle
{
    public IntPoint vertexA;
    public IntPoint vertexB;
    public IntPoint vertexC;
    private static Accumulator scratchSum;
    private static Accumulator scratchOneMinusT;
    private static Accumulator scratchTerm;
    
    public Triangle(final IntPoint b, final IntPoint c, final IntPoint a) {
        this.vertexB = b;
        this.vertexC = c;
        this.vertexA = a;
    }
    
    // cubic Bezier value at t with control values 0, control1, control2, end
    public static int evaluate(final int control1, final int control2, final int end, final Accumulator t) {
        // Computes 1 - t, where t is held in an Accumulator. The first term is multiplied by
        // 0, so the start value is always zero. Results share static scratch space, so calls must
        // not overlap.
        Triangle.scratchOneMinusT.set(Accumulator.ONE);
        Triangle.scratchOneMinusT.sub(t);
        Triangle.scratchTerm.set(Triangle.scratchOneMinusT);
        Triangle.scratchTerm.mul(Triangle.scratchOneMinusT);
        Triangle.scratchTerm.mul(Triangle.scratchOneMinusT);
        Triangle.scratchTerm.mul(0);
        Triangle.scratchSum.set(Triangle.scratchTerm);
        Triangle.scratchTerm.set(Triangle.scratchOneMinusT);
        Triangle.scratchTerm.mul(Triangle.scratchOneMinusT);
        Triangle.scratchTerm.mul(control1);
        Triangle.scratchTerm.mul(3);
        Triangle.scratchTerm.mul(t);
        Triangle.scratchSum.add(Triangle.scratchTerm);
        Triangle.scratchTerm.set(t);
        Triangle.scratchTerm.mul(t);
        Triangle.scratchTerm.mul(3);
        Triangle.scratchTerm.mul(Triangle.scratchOneMinusT);
        Triangle.scratchTerm.mul(control2);
        Triangle.scratchSum.add(Triangle.scratchTerm);
        Triangle.scratchTerm.set(t);
        Triangle.scratchTerm.mul(t);
        Triangle.scratchTerm.mul(t);
        Triangle.scratchTerm.mul(end);
        Triangle.scratchSum.add(Triangle.scratchTerm);
        return Triangle.scratchSum.toInt();
    }
    
    static {
        Triangle.scratchSum = new Accumulator();
        Triangle.scratchOneMinusT = new Accumulator();
        Triangle.scratchTerm = new Accumulator();
    }
}
