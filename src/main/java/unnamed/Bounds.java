/*
 * Rectangle held as a position point plus a width/height extent. It is built through the of
 * factory or as an all-zero default, and prints as ((x, y),(width, height)).
 */
package unnamed;

public final class Bounds
{
    public IntPoint position;
    public IntSize extent;
    
    public Bounds() {
        this(0, 0, 0, 0);
    }
    
    public static Bounds of(final int x, final int y, final int width, final int height) {
        return new Bounds(x, y, width, height);
    }
    
    private Bounds(final int x, final int y, final int width, final int height) {
        this.position = IntPoint.of(x, y);
        this.extent = IntSize.of(width, height);
    }
    
    public final String toString() {
        return "((" + this.position.x + ", " + this.position.y + "),(" + this.extent.width + ", " + this.extent.height + "))";
    }
}
