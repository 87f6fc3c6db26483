package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NinePatchBox extends Node
{
    // The image is broken up in this regions:
    // 1  2  3
    // 4  5  6
    // 7  8  9
    // Corner regions (1, 3, 7, and 9) are copied unscaled.
    // Regions 2, 4, 6, and 8 are used for edges and are stretched.
    // Region 5 is used for the interior and is stretched.
    private CachedImage image;
    private int borderX;
    private int borderY;
    private String keyPrefix;
    private IntPoint offset = IntPoint.of(0, 0);
    private int cachedWidth;
    private int cachedHeight;
    private Vector pendingRemovals = new Vector(2, 5);
    
    public NinePatchBox(String imgKey)
    {
        this.keyPrefix = imgKey;
        this.borderX = 9;
        this.borderY  = 9;
    }

    /**
     * Copies a rectangle of srcPixels into dstPixels, stretched to dstBlitWidth by dstBlitHeight,
     * with nearest-neighbour sampling. Source rows step by image.width and destination rows step
     * by this node's width. Boxes are built only with a non-empty interior, so no destination
     * size is zero.
     */
    private void blitScaled(int[] dstPixels, int[] srcPixels, int blitWidth, int blitHeight, int dstBlitWidth, int dstBlitHeight, int dstStart, int srcStart)
    {
        // Integer fixed point math: the lower 13 bits of an integer are the fractional part.
        final int blitScaleShift = 13;
        // With 13 fraction bits, a source width of 9 stretched to 18 gives a scale of 4096, so
        // each source column is used twice.
        final int srcXScale = (blitWidth << blitScaleShift) / dstBlitWidth;
        final int srcYScale = (blitHeight << blitScaleShift) / dstBlitHeight;
        int srcX;
        int srcY;
        int srcLine;
        int dstLine;
        for (int y = 0; y < dstBlitHeight; y++) {
            srcY = (y * srcYScale) >> blitScaleShift;
            srcLine = srcY * this.image.width + srcStart;
            dstLine = y * width + dstStart;
            for (int x = 0; x < dstBlitWidth; x++) {
                srcX = (x * srcXScale) >> blitScaleShift;
                dstPixels[x + dstLine] = srcPixels[srcX + srcLine];
            }
        }
    }

    /**
     * Fills the array by doubling the filled prefix with System.arraycopy, so it takes about
     * log2(length) copies instead of one store per element.
     */
    private final static void fillWhite(int[] pixels)
    {
        final int whiteColor = 0xFFFFFF;
        int length = pixels.length;
        if (length > 0) {
            pixels[0] = whiteColor;
        }
        for (int filled = 1; filled < length; filled += filled) {
            // The last copy is cut short so it ends exactly at length. For example, with length 10
            // the copies move 1, 2, 4 and then 2 elements.
            System.arraycopy(pixels, 0, pixels, filled, (length - filled < filled) ? (length - filled) : filled);
        }    
    }
    
    /**
     * Cached textures that this box created are removed from the shared TextureCache when the node
     * leaves. Each key is removed from pendingRemovals as it goes, so the loop ends.
     */
    public final void onExit()
    {
        super.onExit();
        while (!this.pendingRemovals.isEmpty())
        {
            String key = (String)this.pendingRemovals.lastElement();
            TextureCache.getInstance().removeTexture(key);
            this.pendingRemovals.removeElement(key);
        }
    }
    
    public final void drawSelf(Graphics g)
    {
        g.setColor(this.color);
        Engine.clipRect(g, 0, -Engine.screenHeight, Engine.screenWidth, Engine.screenHeight);
        
        int scaledWidth = (int)(this.width * scale.x);
        int scaledHeight = (int)(this.height * scale.y);
        // The texture is rebuilt only when the scaled size changes. The pixel work below still
        // uses the unscaled width and height.
        if (cachedWidth != scaledWidth || cachedHeight != scaledHeight) {
            int totalXBorder = borderX << 1;
            int totalYBorder = borderY << 1;
            int interiorDstWidth = width - (totalXBorder);
            int interiorDstHeight = height - (totalYBorder);
            TextureCache texCache = TextureCache.getInstance();
            // The cache key is the prefix followed by width and height, with an x between them.
            image = texCache.getTexture(keyPrefix + width + "x" + height);
            // The box is only built when the interior is not empty, meaning width is more than 2
            // * borderX; a smaller box is not drawn.
            if (image == null && interiorDstWidth > 0 && interiorDstHeight > 0)
            {
                CachedImage cachedImage = texCache.loadTexture(keyPrefix);
                int[] dstPixels = new int[width * height];
                // Pixels that the blits below do not write stay white.
                fillWhite(dstPixels);
                if (this.image == null) {
                    this.image = texCache.loadTexture(this.keyPrefix);
                }
                int srcWidth = this.image.width;
                int srcHeight = this.image.height;
                int[] srcPixels = new int[srcWidth * srcHeight];
                this.image.image.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
                int cachedImageInteriorWidth = cachedImage.width - totalXBorder;
                int cachedImageInteriorHeight = cachedImage.height - totalYBorder;
                // Integer fixed point math: the lower 13 bits of an integer are the fractional part.
                final int blitScaleShift = 13;
                // The scale is the source interior width over the destination interior width in
                // fixed point. For example, a 30 px source with 9 px borders has a 12 px interior,
                // and stretching it to 24 gives 4096.
                final int interiorXScale = (cachedImageInteriorWidth << blitScaleShift) / interiorDstWidth;
                final int interiorYScale = (cachedImageInteriorHeight << blitScaleShift) / interiorDstHeight;
                int dstInteriorStart = borderY * width + borderX;
                int srcOffsetStart = borderY * cachedImage.width + borderX;
                int srcInteriorY;
                int srcInteriorX;
                int srcOffset;
                for (int y = 0; y < interiorDstHeight; y++) {
                    srcInteriorY = (y * interiorYScale) >> blitScaleShift;
                    srcOffset = srcInteriorY * cachedImage.width + srcOffsetStart;
                    for (int x = 0; x < interiorDstWidth; x++) {
                        srcInteriorX = (x * interiorXScale) >> blitScaleShift;
                        dstPixels[dstInteriorStart + x + (y * width)] = srcPixels[srcInteriorX + srcOffset];
                    }
                }
                
                // Top corners
                int srcRightSide = cachedImage.width - borderX;
                int dstRightSide = width - borderX;
                int srcLine;
                int dstLine;
                // Copies each corner row as it is, with no scaling, so the corners keep their
                // pixel size.
                for (int y = borderY; y --> 0; ) {
                    srcLine = y * cachedImage.width;
                    dstLine = y * width; 
                    System.arraycopy(srcPixels, srcLine, dstPixels, dstLine, borderX);
                    System.arraycopy(srcPixels, srcLine + srcRightSide, dstPixels, dstLine + dstRightSide, borderX);
                }

                // Bottom corners
                srcLine = (cachedImage.height - borderY) * cachedImage.width;
                dstLine = (height - borderY) * width;
                // These are offsets to the start of the bottom-right corner. The loop below reuses
                // srcRightSide and dstRightSide as row offsets.
                final int lastSrcLine = srcRightSide + srcLine;
                final int lastDstLine = dstRightSide + dstLine;
                for (int y = borderY; y --> 0; ) {
                    srcRightSide = y * cachedImage.width;
                    dstRightSide = y * width; 
                    System.arraycopy(srcPixels, srcLine + srcRightSide, dstPixels, dstLine + dstRightSide, borderX);
                    System.arraycopy(srcPixels, lastSrcLine + srcRightSide, dstPixels, lastDstLine + dstRightSide, borderX);
                }
                
                // Left edge
                blitScaled(dstPixels, srcPixels, borderX, cachedImageInteriorHeight, borderX, interiorDstHeight, borderY * width, borderY * cachedImage.width);
                // Right edge
                blitScaled(dstPixels, srcPixels, borderX, cachedImageInteriorHeight, borderX, interiorDstHeight, ((borderY + 1) * width) - borderX, ((borderY + 1) * cachedImage.width) - borderX);
                // Top edge
                blitScaled(dstPixels, srcPixels, cachedImageInteriorWidth, borderY, interiorDstWidth, borderY, borderX, borderX);
                // Bottom edge
                blitScaled(dstPixels, srcPixels, cachedImageInteriorWidth, borderY, interiorDstWidth, borderY, (height - borderY) * width + borderX, (cachedImage.height - borderY) * cachedImage.width + borderX);
                
                CachedImage newImage = new CachedImage(keyPrefix + width + "x" + height,
                                  Image.createRGBImage(dstPixels, width, height, true));
                texCache.addTexture(newImage);
                image = newImage;
                // The key is recorded so that onExit can remove this texture from the shared
                // cache.
                pendingRemovals.addElement(image.source);
            }
            cachedWidth = scaledWidth;
            cachedHeight = scaledHeight;
        }
        getWorldPosition(offset);
        if (this.ignoreAnchor) {
            // anchor values are percentages, so 30 takes 30% of the size.
            offset.x -= anchor.x == 0 ? 0 : scaledWidth * anchor.x / 100;
            offset.y -= anchor.y == 0 ? 0 : scaledHeight * anchor.y / 100;
        }
        // y is negated because node positions grow upward while Graphics y grows downward.
        if (image != null) g.drawImage(image.image, offset.x, -offset.y, Graphics.LEFT | Graphics.BOTTOM);
    }
}
