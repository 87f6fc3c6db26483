/*
 * Lays out and draws text with a device Font, wrapped into lines no wider than maxWidth. Every
 * change to text, width limit, spacing or shadow reruns layoutLines, which breaks the text at
 * spaces or newlines, adapts lines of right-to-left text, and recomputes width and height from the
 * finished lines. drawSelf then draws each line downward from the top of the node, aligned within
 * width, optionally with a one-pixel dark outline. BitmapFontText uses this class as its fallback.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Node
{
    /**
     * font and maxWidth are set before setText, so the first layout uses them; an empty text
     * equals the initial value and triggers no layout.
     */
    public static final TextLabel create(String text, Font font)
    {
        TextLabel label = new TextLabel();
        label.font = font;
        label.maxWidth = Engine.screenWidth;
        label.setText(text);
        return label;
    }
    
    /**
     * -1 and 0 draw flush left, 1 centres each line and any other value right-aligns; setText
     * turns -1 into 2 for right-to-left text.
     */
    public int alignment = -1;
    private String text = "";
    private final Vector lines = new Vector(10, 5);
    private Font font;
    private int maxWidth = Integer.MAX_VALUE;
    private int lineSpacing = 4;
    private int lineHeight = 0;
    private boolean shadow = false;
    /**
     * ORed with the node color when drawing; 0 leaves the node color as it is.
     */
    public int textColor = 0;
    
    public final static TextLabel create(String text)
    {
        TextLabel label = new TextLabel();
        label.maxWidth = Engine.screenWidth;
        label.setText(text);
        return label;
    }
    
    public TextLabel()
    {
        super();
        this.font = Font.getDefaultFont();
    }
    
    public final void removeLineSpacing()
    {
        if (lineSpacing != 0)
        {
            lineSpacing = 0;
            layoutLines();
        }
    }
    
    /**
     * Relayout is needed because the shadow takes 2 pixels off the wrap width.
     */
    public final void enableShadow()
    {
        if (!shadow)
        {
            shadow = true;
            layoutLines();
        }
    }
    
    public final void setMaxWidth(int value)
    {
        if (maxWidth != value)
        {
            maxWidth = value;
            layoutLines();
        }
    }

    private void layoutLines()
    {
        lineHeight = font.getHeight();
        String text = this.text;
        Font font = this.font;
        // Wrapping follows the same rules as BitmapFontText.fastLayout: text with no newline that
        // fits stays whole, otherwise a line breaks once the running width passes maxWidth - 4, at
        // its last space if there is one.
        int maxWidth = this.maxWidth - (shadow ? 2 : 0);
        lines.removeAllElements();
        if(text != null && font != null)
        {
            if(text.indexOf('\n') == -1 && font.stringWidth(text) < maxWidth)
            {
                lines.addElement(text);
            } else
            {
                int lineLength = 0;
                int lineStart = 0;
                char chars[] = text.toCharArray();
                int length = chars.length;
                for(int index = 0; index < length; index++)
                {
                    // After each break the carried-over characters are measured again.
                    if(lineLength == 0 && lineStart < index)
                        lineLength = font.stringWidth(new String(chars, lineStart, index - lineStart));
                    lineLength += font.charWidth(chars[index]);
                    if(lineLength > maxWidth - 4 || chars[index] == '\n' || index == length - 1)
                    {
                        boolean wrap = chars[index] != '\n';
                        if(index == length - 1)
                        {
                            wrap = false;
                            index++;
                        }
                        String line = new String(chars, lineStart, index - lineStart);
                        if(wrap)
                        {
                            int spacePos = line.lastIndexOf(' ');
                            if(spacePos != -1)
                            {
                                lines.addElement(new String(chars, lineStart, spacePos));
                                lineStart += spacePos + 1;
                            } else
                            {
                                lines.addElement(line);
                                lineStart = index;
                            }
                        } else
                        {
                            lines.addElement(line);
                            // A newline at index is skipped; otherwise the next line starts at
                            // index.
                            lineStart = index < length ? chars[index] != '\n' ? index : index + 1 : index;
                        }
                        lineLength = 0;
                    }
                }

            }
        }
        // For right-to-left text without a right-to-left layout each line's characters are
        // reversed; otherwise lines are kept and only marked.
        if(Engine.isRtlText(this.text))
            if(!Engine.isRtlLayout())
            {
                for(int index = lines.size(); index-- != 0;)
                    lines.setElementAt(Text.reverse((String)lines.elementAt(index)), index);

            } else
            {
                for(int index = lines.size(); index-- != 0;)
                {
                    String line = (String)lines.elementAt(index);
                    // Lines starting below the Arabic letters get a right-to-left mark
                    if(line.length() > 0 && line.charAt(0) < '\u0621')
                        line = "\u200F" + line;
                    lines.setElementAt(line, index);
                }

            }
        // width is the widest line; it stays Integer.MIN_VALUE if no lines were made.
        width = Integer.MIN_VALUE;
        int index = lines.size();
        do
        {
            if(index-- == 0)
                break;
            int lineWidth = font.stringWidth((String)lines.elementAt(index));
            if(width < lineWidth)
                width = lineWidth;
        } while(true);
        // E.g. 2 lines of height 14 with spacing 4: 18 * 2 - 4 = 32.
        height = (lineHeight + lineSpacing) * lines.size() - lineSpacing;
    }

    public final void setText(String displayText)
    {
        // Unchanged text returns early without touching alignment or layout.
        if(text.equals(displayText))
        {
            return;
        } else
        {
            text = displayText;
            // Right-to-left text with no alignment set is switched to right alignment.
            if(Engine.isRtlText(text) && alignment == -1)
                alignment = 2;
            layoutLines();
            return;
        }
    }

    public final String getText()
    {
        return text;
    }

    public final void resetScale()
    {
        Engine.reportError();
    }

    public final void setRotation(int rotation)
    {
        Engine.reportError();
    }

    public final void drawSelf(Graphics g)
    {
        g.setFont(font);
        g.setColor(textColor | color);
        getWorldPosition(scratchPosition);
        int lineOffset = 0;
        int x = scratchPosition.x;
        // Screen y is the negated world y, so world y marks the bottom of the text and y is the
        // top of the first line.
        int y = (-scratchPosition.y - height);
        if(ignoreAnchor)
        {
            x -= anchor.x == 0 ? 0 : width * anchor.x / 100;
            // E.g. anchor.y 50 and height 40 move the text down 20 pixels, centring it on world y.
            y += anchor.y == 0 ? 0 : height * anchor.y / 100;
        }
        int size = lines.size();
        Engine.clipRect(g, 0, -Engine.screenHeight, Engine.screenWidth, Engine.screenHeight);
        for(int index = 0; index < size; index++)
        {
            final String s = (String)lines.elementAt(index);
            final int yPos = y + lineOffset;
            int xPos;
            if(alignment == -1 || alignment == 0)
                xPos = x;
            else
                if(alignment == 1)
                {
                    final int stringlen = font.stringWidth(s);
                    // E.g. width 100 and a 70-pixel line give xPos = x + 15.
                    xPos = x + (width - stringlen >> 1);
                } else
                {
                    final int stringlen = font.stringWidth(s);
                    xPos = x + (width - stringlen);
                }
            if(shadow)
            {
                // Four copies offset by one pixel left, right, down and up in black ORed with the
                // node color; the text colour is restored for the main pass.
                g.setColor(0 | color);
                g.drawString(s, xPos + 1, yPos, Graphics.LEFT | Graphics.TOP);
                g.drawString(s, xPos - 1, yPos, Graphics.LEFT | Graphics.TOP);
                g.drawString(s, xPos, yPos + 1, Graphics.LEFT | Graphics.TOP);
                g.drawString(s, xPos, yPos - 1, Graphics.LEFT | Graphics.TOP);
                g.setColor(textColor | color);
            }
            g.drawString(s, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            // No step is added after the last line.
            lineOffset += index != size - 1 ? lineHeight + lineSpacing : 0;
        }

    }
}
