/*
 * Sprite that, when asked, replaces its image with a randomly scaled and rotated one-colour
 * silhouette of its source. The constructor captures the source pixels once. When the rotate flag
 * is set, rotateRandomly builds a fresh frame and pads the pixels into a square whose side is the
 * source diagonal. It then samples that square rotated, using 8-bit fixed-point sine and cosine,
 * trims empty rows, and installs the result as a new RGB image. The flag is cleared afterwards, so
 * each request produces one new texture.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Image;

import unnamed.Accumulator;
import unnamed.Engine;
import unnamed.RemoteImageSprite;
import unnamed.SpriteFrame;
import unnamed.SpriteFrameCache;
import unnamed.TextureCache;

public final class RotatedPizza extends RemoteImageSprite {

    /**
     * Taken once in the constructor, so every rotation starts from the original pixels rather than
     * from a previous result.
     */
    private int[] sourcePixels;
    private int sourceWidth;
    private int sourceHeight;
    private int fillColor;
    boolean rotate = false;
    private static Accumulator sine = new Accumulator();
    private static Accumulator scratch = new Accumulator();

    public RotatedPizza(String source, int color) {
        super(source);

        fillColor = color;

        sourceWidth = frame.image.width;
        sourceHeight = frame.image.height;
        sourcePixels = new int[sourceWidth * sourceHeight];
        frame.image.image.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
    }

    public final void rotateRandomly() {
        if (rotate) {
            // 改变缩放
            setScale(Engine.random(50, 100) / 100.0f);

            int rotation = Engine.random(0, 360);

            RotatedPizza view = this;
            int srcWidth;
            int srcHeight;
            int dstWidth;
            int dstHeight;
            int texSize;

            // 更换纹理
            SpriteFrame newFrame = SpriteFrameCache.getInstance().createSpriteFrame(view.frame.source + fillColor, view.frame.image.image);
            SpriteFrameCache.getInstance().removeSpriteFrame(newFrame);
            TextureCache.getInstance().removeTexture(newFrame.source);
            view.frame = newFrame;

            srcWidth = view.frame.image.width;
            srcHeight = view.frame.image.height;
            // The side is the rounded diagonal, so any rotation fits; a 30x40 image gives
            // sqrt(2500) = 50.
            scratch.set(srcWidth * srcWidth + srcHeight * srcHeight);
            scratch.sqrt();
            scratch.round();
            texSize = scratch.toInt();

            dstWidth = texSize;
            dstHeight = texSize;
            int[] srcPixels = view.sourcePixels;
            int[] dstPixels = new int[dstWidth * dstHeight];

            // Subtraction binds before the shift. A 30x40 image in a 50-pixel square is offset by
            // 10 and 5, which centres it.
            int offsetX = dstWidth - srcWidth >> 1;
            int offsetY = dstHeight - srcHeight >> 1;

            RemoteImageSprite.copyRows(srcPixels, srcWidth, srcHeight, dstPixels, offsetX, offsetY, dstWidth, dstHeight);

            view.frame.image.height = dstHeight;
            view.frame.image.width = dstWidth;

            srcPixels = dstPixels;

            int size = texSize;
            int srcX, srcY;
            int ptr = 0;
            int top = Integer.MAX_VALUE;
            int bottom = -1;
            int[] newPixels = new int[size * size];

            // The angle is scaled by PI / HALF_TURN before sine and cosine are taken. Both are
            // then multiplied by 256 into 8-bit fixed point, so a sine of 0.5 becomes 128.
            scratch.set(Accumulator.PI);
            scratch.div(Accumulator.HALF_TURN);
            scratch.mul(rotation);

            sine.set(scratch);
            sine.sin();
            sine.mul(256);
            scratch.cos();
            scratch.mul(256);

            int sinFixed = sine.toInt();
            int cosFixed = scratch.toInt();

            // sample the padded pixels rotated around the center, in 8-bit fixed point
            int ox = -(size >> 1);
            int oy = size >> 1;

            int baseX = (ox * cosFixed) + (oy << 8);
            int baseY = (oy * sinFixed) + (oy << 8);

            int width = size;
            for (int y = 0; y < size; ++y) {
                int rowPtr = width * y;
                srcX = baseX + (ox * sinFixed);
                srcY = baseY + (ox * cosFixed);
                for (int x = 0; x < size; ++x) {
                    int sampleX = srcX >> 8;
                    int sampleY = srcY >> 8;
                    int index = sampleX + sampleY * width;

                    // Samples outside the square or with zero alpha become fully transparent.
                    // Filled samples update top and bottom, the first and last filled pixel
                    // indices.
                    if (sampleX < 0 || sampleY < 0 || sampleX >= width || sampleY >= size || (srcPixels[index] & 0xff000000) == 0) {
                        newPixels[rowPtr] = 0;
                        rowPtr++;
                    } else {
                        top = Math.min(top, rowPtr);
                        bottom = Math.max(bottom, rowPtr);
                        // Keeps the source alpha but replaces every color channel with fillColor, so
                        // the result is a one-color silhouette.
                        newPixels[rowPtr] = srcPixels[index] & 0xff000000 | fillColor;
                        rowPtr++;
                    }

                    srcX += cosFixed;
                    srcY -= sinFixed;
                }
                ox += 1;
            }

            // Trims equally from both ends using the smaller of the leading gap and the trailing
            // gap. In a 50-pixel square, a first fill at 260 and a last at 2230 give top 260 and
            // start row 5. That leaves len 1980, which is 39 rows of height after integer
            // division.
            top = Math.min(top, newPixels.length - bottom);

            ptr = top / size;
            int len = newPixels.length - (top << 1);
            System.arraycopy(newPixels, ptr * size, newPixels, 0, len);

            view.height = view.frame.image.height = len / size;
            view.frame.image.width = size;
            view.width = size;

            // 创建新纹理
            view.frame.image.image = Image.createRGBImage(newPixels, view.frame.image.width, view.frame.image.height, true);

            // Cleared so the next call does nothing until rotate is set again.
            rotate = false;
        }
    }
}
