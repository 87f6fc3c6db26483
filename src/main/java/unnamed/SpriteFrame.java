/*
 * Region of a cached image for drawing: its bounds, an offset that starts at (0, 0), and a size
 * taken from the bounds extent.
 */
package unnamed;

public final class SpriteFrame
{
    public CachedImage image;
    public final Bounds bounds;
    public String source;
    public final IntPoint offset;
    public final IntSize size;
    
    public static final SpriteFrame create(final CachedImage cachedImage, final Bounds bounds) {
        return new SpriteFrame(cachedImage, bounds);
    }
    
    private SpriteFrame(final CachedImage image, final Bounds bounds) {
        this.source = "";
        this.offset = new IntPoint();
        this.size = new IntSize();
        this.image = image;
        this.bounds = bounds;
        // Size gets the extent's values, not the extent object, so later changes to one do not
        // change the other.
        this.size.width = bounds.extent.width;
        this.size.height = bounds.extent.height;
    }
}
