/*
 * Fills a rectangle with a vertical gradient from startColor at the top to endColor at the bottom,
 * drawn as horizontal bands of solid colour. create always asks for 64 bands; the constructor caps
 * the count at the height and at 255. drawSelf splits the scaled height into equal bands, paints
 * the leftover rows at the top in startColor, then walks the bands from top to bottom, blending
 * each channel by the band's index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientRect extends FilledRect
{
    private int steps = 0;
    private int endColor = 0;
    private int startColor = 0;

    public static final GradientRect create(int width, int height, int startColor, int endColor)
    {
        return new GradientRect(width, height, startColor, endColor, 64);
    }
    
    private GradientRect(int width, int height, int startColor, int endColor, int steps)
    {
        super(width, height, startColor);
        if(steps > height)
            steps = height;
        if(steps > 255)
            steps = 255;
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
    }
    
    public final void drawSelf(Graphics g)
    {
        // A gradient of height 0 has no bands, and nothing to draw.
        if(steps == 0)
            return;
        getWorldPosition(scratchPosition);
        int w = (int)(width * scale.x);
        int h = (int)(height * scale.y);
        if(ignoreAnchor)
        {
            scratchPosition.x -= anchor.x == 0 ? 0 : w * anchor.x / 100;
            scratchPosition.y -= anchor.y == 0 ? 0 : h * anchor.y / 100;
        }
        int bottomY = scratchPosition.y + h;
        int topY = scratchPosition.y;
        int x0 = scratchPosition.x;
        Engine.clipRect(g, scratchPosition.x, -bottomY, w, h);
        // E.g. h = 100 with 64 steps gives bands 1 pixel high and a 36-pixel remainder.
        int fillHeight = h / steps;
        int topHeight = h - (steps * fillHeight);
        if(topHeight > 0 && bottomY - topHeight < Engine.screenHeight)
        {
            g.setColor(startColor | color);
            g.fillRect(x0, -bottomY, w, topHeight);
        }
        for(int y = steps; y --> 0; )
        {
            int yPos = topY + (y * fillHeight);
            if(yPos > Engine.screenHeight)
                continue;
            // Bands are visited in falling world y, so once one ends below 0 every later one does
            // too.
            if(yPos + fillHeight < 0)
                break;
            int startR = (startColor & 0xFF0000) * y;
            int startG = (startColor & 0x00FF00) * y;
            int startB = (startColor & 0x0000FF) * y;
            int endR = (endColor & 0xFF0000) * (steps - y);
            int endG = (endColor & 0x00FF00) * (steps - y);
            int endB = (endColor & 0x0000FF) * (steps - y);
            // E.g. 64 steps, y = 32, start 0xFF0000, end 0: 0xFF0000 * 32 / 64 = 0x7F8000, masked
            // to 0x7F0000.
            g.setColor(((startR + endR) / steps & 0xFF0000) | ((startG + endG) / steps & 0x00FF00) | (((startB + endB) / steps & 0x0000FF) | color));
            g.fillRect(x0, -yPos - fillHeight, w, fillHeight);
        }

    }
}
