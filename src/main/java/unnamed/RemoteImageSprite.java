/*
 * Node that draws one sprite frame, taken from the sprite frame cache by URL or file name or built
 * from an existing image. When an http URL has no loaded image, load starts a download, and the
 * download callback rebuilds the frame from the received bytes. Whenever rotation or scale differ
 * from the values last rendered, drawing rebuilds the frame image: it rotates onto a square by
 * fixed-point inverse mapping, trims empty rows, scales by nearest neighbour, and writes the new
 * sizes back into the frame and the node. It then clips to the frame region and draws the image
 * with negated y coordinates. The lowest bit of Engine.flags turns off both rotation and scaling.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RemoteImageSprite extends Node implements DownloadListener {
    /**
     * These scratch accumulators are static, so every instance reuses them on each draw.
     */
    private static final Accumulator scratchA = new Accumulator();
    private static final Accumulator scratchB = new Accumulator();
    /**
     * Rotation and scale that the current frame image was built for; drawSelf compares them with
     * the node's rotation and scale.
     */
    private int renderedRotation = 0;
    private Scale renderedScale = Scale.create();
    private String url;
    public SpriteFrame frame;

    /**
     * Returns the sprite even while a download is pending; the download later replaces its frame.
     * A missing image whose URL does not start with "http:" (https included) returns null instead.
     */
    public static RemoteImageSprite load(final String url) {
        final RemoteImageSprite sprite = new RemoteImageSprite(url, false);
        if (sprite.frame.image.image == null) {
            if (!url.startsWith("http:"))
                return null;
            new StringBuffer("download image : ").append(url).toString();
            Engine.log();
            final DownloadTask download = new DownloadTask(url, sprite);
            download.start();
        }
        return sprite;
    }

    /**
     * Returns null when the cache builds a frame with no image. Unlike the other constructors,
     * this path leaves the node width and height untouched.
     */
    public static RemoteImageSprite fromImage(final String url, final Image image) {
        final RemoteImageSprite sprite = new RemoteImageSprite(url, image);
        if (sprite.frame.image.image == null)
            return null;
        return sprite;
    }

    /**
     * Only looks in the cache; nothing is loaded or downloaded.
     */
    public static RemoteImageSprite loadLocal(final String filename) {
        final RemoteImageSprite sprite = new RemoteImageSprite(filename, true);
        if (sprite.frame == null)
            return null;
        return sprite;
    }

    public RemoteImageSprite(final String url) {
        this(url, false);
    }

    /**
     * Reads frame.size straight after the lookup; a cache-only lookup that finds no frame leaves
     * frame null, which loadLocal turns into null.
     */
    public RemoteImageSprite(final String url, final boolean cacheOnly) {
        this.url = url;
        if (cacheOnly) {
            this.frame = SpriteFrameCache.getInstance().getSpriteFrame(url);
        }
        else {
            // loadSpriteFrame is the lookup used when the cache may need to load the frame itself.
            this.frame = SpriteFrameCache.getInstance().loadSpriteFrame(url);
        }
        if (this.frame == null)
            return;
        this.width = this.frame.size.width;
        this.height = this.frame.size.height;
    }

    private RemoteImageSprite(final String url, final Image image) {
        this.url = url;
        this.frame = SpriteFrameCache.getInstance().createSpriteFrame(this.url, image);
    }

    /**
     * Copies src rows into dst at (dstX, dstY), with dstPitch as the row stride, working from the
     * last row up. The width is capped at dstPitch - dstX, e.g. srcWidth 4, dstPitch 10, dstX 8
     * gives 2; a negative srcWidth copies nothing. With srcHeight 5, dstHeight 6 and dstY 3, three
     * rows are copied, source rows 2, 1 and 0 going to destination rows 5, 4 and 3.
     */
    public static void copyRows(final int[] src, final int srcWidth, final int srcHeight, final int[] dst, final int dstX, final int dstY, final int dstPitch, final int dstHeight) {
        int width = dstPitch - dstX;
        if (srcWidth < 0)
            width = 0;
        else if (srcWidth <= width)
            width = srcWidth;
        int index = Math.min(srcHeight, dstHeight - dstY);
        // This second cap only changes the count when dstY is negative.
        index = Math.min(index, dstHeight);
        while (index-- > 0) {
            System.arraycopy(src, index * srcWidth, dst, dstX + (index + dstY) * dstPitch, width);
        }
    }

    @Override
    public void drawSelf(final Graphics gfx) {
        if (this.frame == null)
            return;
        try {
            // Nothing is drawn while the frame has no image, for example while a download is
            // pending.
            if (this.frame.image.image != null) {
                // Rebuilds the frame only when rotation or scale differs from
                // the values last rendered, so unchanged sprites reuse their image.
                if (this.rotation != this.renderedRotation || !(this.renderedScale.x == this.scale.x && this.renderedScale.y == this.scale.y)) {
                    // Each rebuild starts again from the texture cache's image for the source, so
                    // transforms do not pile up on an already transformed image.
                    this.frame = SpriteFrame.create(TextureCache.getInstance().getTexture(this.frame.image.source), this.frame.bounds);
                    // A fresh CachedImage keeps the in-place changes below to its image, width and
                    // height off the texture cache's own object.
                    this.frame.image = new CachedImage(this.frame.image.source, this.frame.image.image);
                    this.renderedRotation = this.rotation;
                    this.renderedScale.x = this.scale.x;
                    this.renderedScale.y = this.scale.y;
                    // rotate onto a square canvas sized to the diagonal, then trim transparent rows evenly from top and bottom
                    final CachedImage rotated = this.frame.image;
                    // Rotation is skipped at 0 and 360 and whenever the lowest flag bit is set;
                    // other values, 720 included, still rotate.
                    if ((Engine.flags & 1L) == 0L && this.renderedRotation != 0 && this.renderedRotation != 360) {
                        final int srcWidth = rotated.width;
                        final int srcHeight = rotated.height;
                        // The side is the rounded diagonal, so the image fits at any angle, e.g.
                        // 30 by 40 gives 50.
                        scratchB.set(srcWidth * srcWidth + srcHeight * srcHeight);
                        scratchB.sqrt();
                        scratchB.round();
                        final int side = scratchB.toInt();
                        final Image canvas = Image.createImage(side, side);
                        final Graphics canvasGfx = canvas.getGraphics();
                        canvasGfx.setColor(Engine.backgroundColor);
                        canvasGfx.fillRect(0, 0, side, side);
                        // The image is centred on the square canvas.
                        canvasGfx.drawImage(rotated.image, side - srcWidth >> 1, side - srcHeight >> 1, Graphics.TOP | Graphics.LEFT);
                        rotated.image = canvas;
                        rotated.height = side;
                        rotated.width = side;
                        int firstOpaque = Integer.MAX_VALUE;
                        int lastOpaque = -1;
                        final int[] dst = new int[side * side];
                        final int[] src = new int[side * side];
                        rotated.image.getRGB(src, 0, side, 0, 0, side, side);
                        // The rotation is turned into an angle through PI / HALF_TURN, and its
                        // sine and cosine are scaled by 256 into 8-bit fixed point, e.g. a cosine
                        // of 0.5 becomes 128.
                        scratchB.set(Accumulator.PI);
                        scratchB.div(Accumulator.HALF_TURN);
                        scratchB.mul(this.renderedRotation);
                        scratchA.set(scratchB);
                        scratchA.sin();
                        scratchA.mul(256);
                        scratchB.cos();
                        scratchB.mul(256);
                        final int sin = scratchA.toInt();
                        final int cos = scratchB.toInt();
                        // Each destination pixel (x, y) reads the source at ((x - half)·cos + (y -
                        // half)·sin, (y - half)·cos - (x - half)·sin), plus the centre, all times
                        // 256, so the image turns about the canvas centre.
                        int row = -(side >> 1);
                        final int half = side >> 1;
                        final int baseX = row * cos + (half << 8);
                        final int baseY = half * sin + (half << 8);
                        // sample the source with 8-bit fixed point coordinates
                        for (int y = 0; y < side; ++y) {
                            int index = y * side;
                            int srcX = row * sin + baseX;
                            int srcY = row * cos + baseY;
                            for (int x = 0; x < side; ++x) {
                                // The arithmetic shift rounds down, so positions left of or above
                                // the canvas come out negative and fail the range check.
                                final int px = srcX >> 8;
                                final int py = srcY >> 8;
                                final int srcIndex = px + py * side;
                                // Samples outside the canvas or equal to Engine.transparentColor
                                // become 0. firstOpaque and lastOpaque are flat indices into dst,
                                // not row numbers.
                                if (px >= 0 && py >= 0 && px < side && py < side && src[srcIndex] != Engine.transparentColor) {
                                    firstOpaque = Math.min(firstOpaque, index);
                                    lastOpaque = Math.max(lastOpaque, index);
                                    dst[index++] = src[srcIndex];
                                }
                                else {
                                    dst[index++] = 0;
                                }
                                srcX += cos;
                                srcY -= sin;
                            }
                            ++row;
                        }
                        // Trims the same whole number of rows from top and bottom, using the
                        // smaller margin so the image stays centred vertically. If nothing is
                        // opaque, nothing is trimmed.
                        final int trim = lastOpaque < 0 ? 0 : Math.min(firstOpaque, dst.length - 1 - lastOpaque);
                        // For example, side 50 and firstOpaque 260 with a larger bottom margin
                        // give 5 skipped rows, so length is 2500 - 500 = 2000 and the height
                        // becomes 40.
                        final int skipRows = trim / side;
                        final int length = dst.length - (skipRows * side << 1);
                        // Moves the kept rows to the front; arraycopy handles the overlapping
                        // ranges.
                        System.arraycopy(dst, skipRows * side, dst, 0, length);
                        rotated.height = length / side;
                        rotated.width = side;
                        // Alpha processing is on, so the zeroed pixels are fully transparent.
                        rotated.image = Image.createRGBImage(dst, rotated.width, rotated.height, true);
                    }
                    // After rotation, both the bounds extent and the size follow the image size;
                    // the bounds position is unchanged.
                    this.frame.size.width = (this.frame.bounds.extent.width = this.frame.image.width);
                    this.frame.size.height = (this.frame.bounds.extent.height = this.frame.image.height);
                    // nearest-neighbour scaling
                    final CachedImage scaled = this.frame.image;
                    // Scaling uses the scale already recorded in renderedScale, after any rotation.
                    if ((Engine.flags & 1L) == 0L && (this.renderedScale.x != 1.0F || this.renderedScale.y != 1.0F)) {
                        final int srcWidth = scaled.width;
                        final int srcHeight = scaled.height;
                        // Target sizes are truncated, e.g. width 41 at scale 0.5 gives 20.
                        final int dstWidth = (int)(srcWidth * this.renderedScale.x);
                        final int dstHeight = (int)(srcHeight * this.renderedScale.y);
                        final int[] line = new int[srcWidth];
                        final int[] pixels = new int[dstWidth * dstHeight];
                        for (int y = 0; y < dstHeight; ++y) {
                            // Maps each target row to a source row, e.g. source height 40 and
                            // target height 100 send row 99 to row 39.
                            final int srcY = y * srcHeight / dstHeight;
                            scaled.image.getRGB(line, 0, srcWidth, 0, srcY, srcWidth, 1);
                            for (int x = 0; x < dstWidth; ++x) {
                                pixels[dstWidth * y + x] = line[x * srcWidth / dstWidth];
                            }
                        }
                        scaled.image = Image.createRGBImage(pixels, dstWidth, dstHeight, true);
                        scaled.width = dstWidth;
                        scaled.height = dstHeight;
                    }
                    this.width = this.frame.image.width;
                    this.height = this.frame.image.height;
                    // With a null Graphics, a rebuild returns here without drawing.
                    if (gfx == null) {
                        return;
                    }
                }
                // The frame region, offset and size are multiplied by the node scale and truncated
                // to int.
                final int scaledWidth = (int)(this.frame.bounds.extent.width * this.scale.x);
                final int scaledHeight = (int)(this.frame.bounds.extent.height * this.scale.y);
                final int scaledX = (int)(this.frame.bounds.position.x * this.scale.x);
                final int scaledY = (int)(this.frame.bounds.position.y * this.scale.y);
                // Distance from the region's bottom edge to the image's bottom edge, needed
                // because the image is drawn bottom-anchored, e.g. image height 100, scaledY 10
                // and scaledHeight 30 give 60.
                final int offsetY = this.frame.image.height - scaledY - scaledHeight;
                final int frameOffsetX = (int)(this.frame.offset.x * this.scale.x);
                final int frameOffsetY = (int)(this.frame.offset.y * this.scale.y);
                final int w = (int)(this.frame.size.width * this.scale.x);
                final int h = (int)(this.frame.size.height * this.scale.y);
                this.getWorldPosition(this.scratchPosition);
                // The anchor offset is subtracted only when ignoreAnchor is true.
                if (this.ignoreAnchor) {
                    // Anchor is a percentage of the size, so anchor 30 takes 30% of w.
                    this.scratchPosition.x -= ((this.anchor.x == 0) ? 0 : (w * this.anchor.x / 100));
                    this.scratchPosition.y -= ((this.anchor.y == 0) ? 0 : (h * this.anchor.y / 100));
                }
                gfx.setColor(this.color);
                final int clipOffsetY = h - frameOffsetY - scaledHeight;
                // Clips to the sprite area, so only this frame of the texture is drawn.
                Engine.clipRect(gfx, this.scratchPosition.x + frameOffsetX, -(this.scratchPosition.y + scaledHeight) - clipOffsetY, scaledWidth, scaledHeight);
                // When bit 0x20 of Engine.flags is set, one is added to y after the clip is set,
                // so only the image position moves.
                if ((Engine.flags & 0x20L) != 0L) {
                    ++this.scratchPosition.y;
                }
                // The y value is negated as in the clip call, and the BOTTOM|LEFT anchor together
                // with offsetY and clipOffsetY puts the frame region inside the clip.
                gfx.drawImage(this.frame.image.image, this.scratchPosition.x - scaledX + frameOffsetX, -(this.scratchPosition.y - offsetY + clipOffsetY), Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        catch (final NullPointerException e) {
            // Only NullPointerException is caught; the frame's source, when there is one, replaces
            // url in the message text.
            if (this.frame != null && this.frame.source != null)
                this.url = this.frame.source;
            new StringBuffer("CCSprite: Draw ").append(this.url).append("(").append(this.toString()).append(") failed: ")
                    .append(e.toString()).toString();
            Engine.log();
        }
    }

    @Override
    public final void onDownloaded(final byte[] data) {
        "CCSprite: download finished ".concat(this.url);
        Engine.log();
        Image image = null;
        try {
            image = Image.createImage(new ByteArrayInputStream(data));
        }
        catch (final IOException ex) {}
        this.frame = SpriteFrameCache.getInstance().createSpriteFrame(this.url, image);
        this.width = this.frame.size.width;
        this.height = this.frame.size.height;
    }

    @Override
    public final void onDownloadFailed() {
        "CCSprite: download failed ".concat(this.url);
        Engine.log();
    }
}
