/*
 * Mutable integer x/y pair that can be set in place or copied from another point, so one instance
 * can be reused instead of allocating a new one.
 */
package unnamed;

public final class IntPoint
{
    public int x;
    public int y;
    
    public IntPoint() {}
    
    public final void set(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Copies both coordinates; a null argument throws NullPointerException.
     */
    public final void copyFrom(final IntPoint right) {
        this.x = right.x;
        this.y = right.y;
    }
    
    public IntPoint(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final String toString() {
        return "(" + this.x + ", " + this.y + ")";
    }
    
    public static final IntPoint of(final int x, final int y) {
        return new IntPoint(x, y);
    }
}
