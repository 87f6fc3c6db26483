/*
 * Mutable integer width/height pair. Instances come from the of factory or the zero-size default
 * constructor, and print as <width, height>.
 */
package unnamed;

public final class IntSize
{
    public int width;
    public int height;
    
    public IntSize() {
        this(0, 0);
    }
    
    private IntSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    public static IntSize of(final int width, final int height) {
        return new IntSize(width, height);
    }
    
    public final String toString() {
        return "<" + this.width + ", " + this.height + ">";
    }
}
