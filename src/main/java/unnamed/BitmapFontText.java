/*
 * Draws text with a bitmap font loaded through BMFont, wrapping it into lines no wider than
 * maxWidth. setText, setMaxWidth and removeLineSpacing each rerun layoutLines when their value
 * changes; it fills lines through fastLayout and sets width and height from the result. drawSelf
 * then places each glyph by clipping to it and drawing the font's page image. If loading or
 * measuring the font throws, enableFallback switches to a shadowed TextLabel, which drawSelf keeps
 * in step with this node's text, placement and width on every draw.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BitmapFontText extends Node
{
    public static final BitmapFontText create(String text, String fontFile)
    {
        return new BitmapFontText(text, fontFile);
    }
    
    /**
     * 1 centres each line within width and 2 right-aligns it in drawSelf; -1 and any other value
     * leave lines flush left.
     */
    public int alignment = -1;
    String text = "";
    private final Vector lines = new Vector(10, 5);
    private BMFont bitmapFont = null;
    private int lineSpacing = 4;
    private int lineHeight = 0;
    /**
     * One key set to each character code in turn and reused for every glyph lookup in drawSelf.
     */
    private final CharKey charKey = new CharKey(0);
    private int maxWidth = Integer.MAX_VALUE;
    /**
     * Once true, layout and drawing go through fallbackLabel instead of bitmapFont; nothing sets
     * it back.
     */
    private boolean useFallback = false;
    private TextLabel fallbackLabel;
    
    public BitmapFontText(String string, String fontFilename)
    {
        // With a null font name, bitmapFont stays null and no fallback is enabled.
        if (fontFilename != null) {
            try {
                this.bitmapFont = BMFont.loadFont(fontFilename);
                // The height of this fixed sample string becomes the per-line step used in layout
                // and drawing.
                this.lineHeight = this.bitmapFont.getStringHeight("AOIZX|1aoijx");
            } catch (Exception e) {
                // text is still empty here, so the label starts empty and receives the real text
                // on each draw.
                this.enableFallback();
                new StringBuffer("BMFont creation exception: ").append(e.toString()).toString();
                Engine.reportError();
            }
        }
        // maxWidth is set before setText so the first layout wraps at the screen width; an empty
        // string matches the initial text and lays nothing out.
        this.maxWidth = Engine.screenWidth;
        this.setText(string);
    }
    
    // Splits the text into lines that fit into maxWidth, breaking at spaces where possible.
    private static void fastLayout(String string, BMFont font, int maxWidth, Vector lines)
    {
        lines.removeAllElements();
        if (string != null && font != null) {
            // Fast path: text with no newline that is narrower than maxWidth stays whole; the loop
            // wraps once the running width passes maxWidth - 4.
            if (string.indexOf('\n') == -1 && font.getStringWidth(string) < maxWidth) {
                lines.addElement(string);
            } else {
                char[] chars = string.toCharArray();
                int length = chars.length;
                int lineLength = 0;
                int lineStart = 0;
                for (int i = 0; i < length; i++) {
                    // After a break lineLength is 0, so the characters carried over from lineStart
                    // up to i are measured again before adding chars[i].
                    if (lineLength == 0 && lineStart < i) {
                        lineLength = font.getStringWidth(new String(chars, lineStart, i - lineStart));
                    }
                    // E.g. advances of 10 and maxWidth 34: in "ab cd" the running width reaches 40
                    // at 'c', over 30, so "ab " is cut to "ab" at its space and the next line
                    // becomes "cd".
                    if ((lineLength += font.getCharAdvance(chars[i])) > maxWidth - 4 || chars[i] == '\n' || i == length - 1) {
                        boolean wrap = chars[i] != '\n';
                        // At the last character i moves past the end so the line includes it, and
                        // no wrapping happens.
                        if (i == length - 1) {
                            i++;
                            wrap = false;
                        }
                        String line = new String(chars, lineStart, i - lineStart);
                        if (wrap) {
                            int spacePos = line.lastIndexOf(' ');
                            if (spacePos != -1) {
                                lines.addElement(new String(chars, lineStart, spacePos));
                                lineStart = lineStart + spacePos + 1;
                            } else {
                                lines.addElement(line);
                                // No space to break at: the line is cut before chars[i], which
                                // begins the next line.
                                lineStart = i;
                            }
                        } else {
                            lines.addElement(line);
                            // A newline is consumed so it appears in neither line.
                            if (i < length && chars[i] == '\n') {
                                lineStart = i + 1;
                            } else {
                                lineStart = i;
                            }
                        }
                        lineLength = 0;
                    }
                }
            }
        }
    }
    
    private void layoutLines()
    {
        // In fallback mode lines are left alone; size comes from fallbackLabel instead.
        if (!this.useFallback)
        {
            fastLayout(this.text, this.bitmapFont, this.maxWidth, this.lines);
            // width is the widest line; it stays Integer.MIN_VALUE when no lines were produced.
            width = Integer.MIN_VALUE;
            for (int i = 0; i < this.lines.size(); ++i) {
                int w = this.bitmapFont.getStringWidth((String)this.lines.elementAt(i));
                if (this.width < w) {
                    this.width = w;
                }
            }
            // E.g. 3 lines, lineHeight 12, spacing 4: 3 * 16 - 4 = 44, so spacing falls only
            // between lines.
            this.height = this.lines.size() * (this.lineHeight + this.lineSpacing) - this.lineSpacing;
        }
    }
    
    public final void setText(String text)
    {
        // Null-safe comparison; layout runs only when the text changes.
        if ((this.text == null) ? (text != null) : !this.text.equals(text))
        {
            this.text = text;
            this.layoutLines();
        }
    }
    
    public final void removeLineSpacing()
    {
        if (this.lineSpacing != 0)
        {
            this.lineSpacing = 0;
            this.layoutLines();
        }
    }
    
    public final void setMaxWidth(int width)
    {
        if (this.maxWidth != width)
        {
            this.maxWidth = width;
            this.layoutLines();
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

    /**
     * Calling this again does nothing; the label's size becomes this node's size.
     */
    public final void enableFallback()
    {
        if (!this.useFallback) {
            this.useFallback = true;
            this.fallbackLabel = TextLabel.create(this.text);
            this.fallbackLabel.enableShadow();
            this.width = this.fallbackLabel.width;
            this.height = this.fallbackLabel.height;
        }
    }

    public final void drawSelf(Graphics g)
    {
        if (!this.useFallback) {
            g.setColor(this.color);
            int dx = 0;
            int dy = 0;
            final Hashtable chars = this.bitmapFont.chars;
            // With ignoreAnchor, anchor values are percentages of the size; after the flip the top
            // of the text lands at -(y + height) for anchor.y 0, or -(y + height / 2) for anchor.y
            // 50.
            getWorldPosition(scratchPosition);
            if (this.ignoreAnchor) {
                scratchPosition.x -= anchor.x == 0 ? 0 : width * anchor.x / 100;
                scratchPosition.y = -(scratchPosition.y + (anchor.y == 0 ? height : height - height * anchor.y / 100));
            }
            else {
                // Without ignoreAnchor only the sign flips, so world y marks the top of the first
                // line.
                scratchPosition.y = -scratchPosition.y;
            }
            
            for (int size = this.lines.size(), i = 0; i < size; ++i) {
                final String line = (String)this.lines.elementAt(i);
                if (this.alignment == 1) {
                    // E.g. width 100 and a 60-pixel line give dx = 40 >> 1 = 20.
                    dx += this.width - this.bitmapFont.getStringWidth(line) >> 1;
                }
                else if (this.alignment == 2) {
                    dx += this.width - this.bitmapFont.getStringWidth(line);
                }
                for (int textLength = line.length(), k = 0; k < textLength; ++k) {
                    this.charKey.code = line.charAt(k);
                    // Characters missing from the font are skipped and add no advance.
                    final CharGlyph charGlyph = (CharGlyph)chars.get(this.charKey);
                    if (charGlyph != null) {
                        final int glyphX = scratchPosition.x + dx + charGlyph.xShift;
                        final int glyphY = scratchPosition.y + dy + charGlyph.yShift;
                        // Clipping to the glyph's rectangle, then drawing the whole page shifted
                        // by the glyph's page position, leaves only that glyph visible.
                        Engine.clipRect(g, glyphX, glyphY, charGlyph.width, charGlyph.height);
                        final int x = glyphX - charGlyph.pageX;
                        final int y = glyphY - charGlyph.pageY;
                        g.drawImage(this.bitmapFont.pageImage, x, y, Graphics.LEFT | Graphics.TOP);
                        dx += charGlyph.xAdvance;
                    }
                }
                dx = 0;
                dy += this.lineHeight + this.lineSpacing;
            }
        } else {
            // Fallback is to use a TextLabel instead of a BMFont label
            this.fallbackLabel.setText(text);
            // Placement fields are copied on every draw so the label renders where this node is.
            fallbackLabel.parent = this.parent;
            fallbackLabel.position = this.position;
            fallbackLabel.anchor = this.anchor;
            fallbackLabel.absolutePosition = this.absolutePosition;
            fallbackLabel.ignoreAnchor = this.ignoreAnchor;
            fallbackLabel.alignment = this.alignment;
            this.fallbackLabel.setMaxWidth(this.maxWidth);
            // -1 has every bit set, so textColor | color is -1 whatever this node's color.
            this.fallbackLabel.textColor = -1;
            // Size is read back after the label's relayout, so this node reports the label's size.
            this.width = this.fallbackLabel.width;
            this.height = this.fallbackLabel.height;
            this.fallbackLabel.drawSelf(g);
        }
    }
}
