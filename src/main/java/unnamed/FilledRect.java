package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Solid rectangle. fillColor is combined with the node color using OR.
 */
public class FilledRect extends Node
{
    public int fillColor;
    
    public FilledRect(int width, int height, int color)
    {
        super();
        this.width = width;
        this.height = height;
        fillColor = color;
        setAnchor(0, 0);
    }
    
    public void drawSelf(Graphics g)
    {
        // Skips drawing when the fill matches the engine clear color.
        if(fillColor == Engine.clearColor)
            return;

        getWorldPosition(scratchPosition);
        int w = (int)(width * scale.x);
        int h = (int)(height * scale.y);
        if(ignoreAnchor)
        {
            scratchPosition.x -= anchor.x == 0 ? 0 : w * anchor.x / 100;
            scratchPosition.y -= anchor.y == 0 ? 0 : h * anchor.y / 100;
        }
        
        g.setColor(fillColor | color);
        // The clip is set to the rectangle itself before filling.
        Engine.clipRect(g, scratchPosition.x, -scratchPosition.y - h, w, h);
        fill(g, scratchPosition.x, -scratchPosition.y - h, w, h);
    }
    
    /**
     * Fills the rectangle once the colour and clip are set; RoundedRect rounds the corners.
     */
    protected void fill(Graphics g, int x, int y, int w, int h)
    {
        g.fillRect(x, y, w, h);
    }
}
