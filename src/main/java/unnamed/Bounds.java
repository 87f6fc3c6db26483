package unnamed;

/**
 * Rectangle given as a position plus an extent; the no-argument form is all zeros.
 */
public final class Bounds
{
    public IntPoint position;
    public IntSize extent;
    
    public Bounds() {
        this(0, 0, 0, 0);
    }
    
    public static Bounds of(final int n, final int n2, final int n3, final int n4) {
        return new Bounds(n, n2, n3, n4);
    }
    
    private Bounds(final int n, final int n2, final int n3, final int n4) {
        this.position = IntPoint.of(n, n2);
        this.extent = IntSize.of(n3, n4);
    }
    
    public final String toString() {
        return "((" + this.position.x + ", " + this.position.y + "),(" + this.extent.width + ", " + this.extent.height + "))";
    }
}
