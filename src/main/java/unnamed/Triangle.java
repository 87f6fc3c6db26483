package unnamed;

/**
 * Three integer vertices; the constructor takes them in the order B, C, A.
 */
public final class Triangle
{
    public IntPoint vertexA;
    public IntPoint vertexB;
    public IntPoint vertexC;
    private static Accumulator scratchM1;
    private static Accumulator scratchM2;
    private static Accumulator scratchM3;
    
    public Triangle(final IntPoint b, final IntPoint c, final IntPoint a) {
        this.vertexB = b;
        this.vertexC = c;
        this.vertexA = a;
    }
    
    // cubic Bezier value at t with control values 0, n, n2, n3
    public static int evaluate(final int n, final int n2, final int n3, final Accumulator accumulator) {
        // Computes 1 - t, where t is the fixed-point Accumulator. The first term is multiplied by
        // 0, so the start value is always zero. Results share static scratch space, so calls must
        // not overlap.
        Triangle.scratchM2.set(Accumulator.ONE);
        Triangle.scratchM2.sub(accumulator);
        Triangle.scratchM3.set(Triangle.scratchM2);
        Triangle.scratchM3.mul(Triangle.scratchM2);
        Triangle.scratchM3.mul(Triangle.scratchM2);
        Triangle.scratchM3.mul(0);
        Triangle.scratchM1.set(Triangle.scratchM3);
        Triangle.scratchM3.set(Triangle.scratchM2);
        Triangle.scratchM3.mul(Triangle.scratchM2);
        Triangle.scratchM3.mul(n);
        Triangle.scratchM3.mul(3);
        Triangle.scratchM3.mul(accumulator);
        Triangle.scratchM1.add(Triangle.scratchM3);
        Triangle.scratchM3.set(accumulator);
        Triangle.scratchM3.mul(accumulator);
        Triangle.scratchM3.mul(3);
        Triangle.scratchM3.mul(Triangle.scratchM2);
        Triangle.scratchM3.mul(n2);
        Triangle.scratchM1.add(Triangle.scratchM3);
        Triangle.scratchM3.set(accumulator);
        Triangle.scratchM3.mul(accumulator);
        Triangle.scratchM3.mul(accumulator);
        Triangle.scratchM3.mul(n3);
        Triangle.scratchM1.add(Triangle.scratchM3);
        return Triangle.scratchM1.toInt();
    }
    
    static {
        Triangle.scratchM1 = new Accumulator();
        Triangle.scratchM2 = new Accumulator();
        Triangle.scratchM3 = new Accumulator();
    }
}
