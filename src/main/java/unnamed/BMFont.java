/*
 * Loads bitmap fonts from text descriptor resources and keeps each parsed font in a static table,
 * so later loadFont calls with the same key return the same instance. Parsing reads the stream one
 * line at a time, collapses runs of spaces, and splits each line on spaces and then on '='. It
 * records per-character glyph metrics and the page image file name, which the constructor loads
 * through the texture cache. The width, advance and height measurements all look glyphs up through
 * one shared static key object, which they overwrite before each lookup.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class BMFont
{
    public Hashtable chars;
    public Image pageImage;
    /**
     * Reused lookup key whose code is overwritten before every glyph lookup; its class is also the
     * handle used to open font resources.
     */
    private static final CharKey keyCache;
    /**
     * Parsed fonts by resource key; only fonts whose file was found are stored, and clearFonts
     * empties it.
     */
    private static Hashtable fonts;
    /**
     * Shared by readLine, which clears it at the start of each call.
     */
    private static final StringBuffer lineBuffer;
    
    private BMFont(final String pageImageFile, final Hashtable chars) {
        this.chars = chars;
        this.pageImage = TextureCache.getInstance().loadTexture(pageImageFile).image;
    }
    
    public static final void clearFonts() {
        BMFont.fonts.clear();
    }
    
    /**
     * Drops each space that follows another space. Because previous starts as the first character,
     * leading spaces are removed entirely, e.g. "  char  id=1" becomes "char id=1".
     */
    private static String collapseSpaces(final String s) {
        final int length;
        // The empty case returns early because charAt(0) below would throw on an empty string.
        if ((length = s.length()) == 0) {
            return "";
        }
        char previous = s.charAt(0);
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            final char c;
            if ((c = s.charAt(i)) != ' ' || previous != ' ') {
                sb.append(c);
                previous = c;
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns the cached font for key, or parses the resource at resourcePath + key on first use;
     * a missing resource returns null and is not cached, so a later call tries again.
     */
    public static final BMFont loadFont(final String key) {
        if (!BMFont.fonts.containsKey(key)) {
            final Hashtable glyphs = new Hashtable(64);
            String pageFile = "";
            final Vector pair = new Vector(2, 1);
            InputStream stream;
            if ((stream = BMFont.keyCache.getClass().getResourceAsStream("/" + Engine.resourcePath + key)) == null) {
                new StringBuffer("BMFont: cannot find font file /").append(key).toString();
                Engine.log();
                return null;
            }
            final Vector fields = new Vector(10, 2);
            // Parsing stops at the first empty line, which readLine also returns at end of stream,
            // so a blank line in the middle of the file ends the font there.
            while (true) {
                String line;
                try {
                    if ((line = readLine(stream)).length() == 0) {
                        break;
                    }
                }
                catch (final Exception ex) {
                    new StringBuffer("BMFont: ").append(ex.toString()).toString();
                    Engine.log();
                    break;
                }
                Engine.split(collapseSpaces(line), " ", fields);
                final String tag = (String)fields.elementAt(0);
                // A char line must hold fields 1 to 8 in the fixed order id, x, y, width, height,
                // x offset, y offset, x advance, each as name=value; only the part after '=' is
                // used and the names are not checked, e.g. "id=65" gives 65. A non-numeric value
                // makes parseInt throw out of loadFont, because this code is outside the try.
                if (tag.equals("char")) {
                    Engine.split((String)fields.elementAt(1), "=", pair);
                    final int id = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(2), "=", pair);
                    final int x = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(3), "=", pair);
                    final int y = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(4), "=", pair);
                    final int width = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(5), "=", pair);
                    final int height = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(6), "=", pair);
                    final int xOffset = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(7), "=", pair);
                    final int yOffset = Integer.parseInt((String)pair.elementAt(1));
                    Engine.split((String)fields.elementAt(8), "=", pair);
                    final int xAdvance = Integer.parseInt((String)pair.elementAt(1));
                    glyphs.put(new CharKey(id), new CharGlyph(x, y, width, height, xOffset, yOffset, xAdvance));
                    continue;
                }
                // Reaching a kerning line ends parsing, but the glyphs read so far are still
                // cached as a font.
                if (tag.equals("kernings") || tag.equals("kerning")) {
                    new StringBuffer("BMFont: delete the kerning information from ").append(key).toString();
                    Engine.log();
                    break;
                }
                // Only page lines do anything here: the value of their third field, with quotes
                // removed, names the page image, e.g. "\"font.png\"" gives font.png. If there are
                // several page lines, the last one wins.
                if (!tag.equals("chars") && tag.equals("page")) {
                    Engine.split((String)fields.elementAt(2), "=", pair);
                    pageFile = Engine.replace((String)pair.elementAt(1), "\"", "");
                }
            }
            try {
                stream.close();
            }
            catch (final Exception ex2) {}
            pair.removeAllElements();
            BMFont.fonts.put(key, new BMFont(pageFile, glyphs));
        }
        return (BMFont)BMFont.fonts.get(key);
    }
    
    /**
     * Returns the widest extent reached on any line: each known glyph reaches pen + xShift +
     * width, the pen moves on by xAdvance, and a newline resets it to 0. For example, two glyphs
     * with xShift 1, width 5 and xAdvance 6 give max(6, 12) = 12. Unknown characters add nothing.
     */
    public final int getStringWidth(final String s) {
        int i = 0;
        int penX = 0;
        int width = 0;
        while (i < s.length()) {
            final char c;
            if ((c = s.charAt(i)) != '\n') {
                BMFont.keyCache.code = c;
                final CharGlyph g;
                if ((g = (CharGlyph)this.chars.get(BMFont.keyCache)) != null) {
                    final int right = penX + g.xShift + g.width;
                    if (width < right) {
                        width = right;
                    }
                    penX += g.xAdvance;
                }
            }
            else {
                penX = 0;
            }
            ++i;
        }
        return width;
    }
    
    /**
     * Returns the glyph's xAdvance, or 0 for a character the font does not have.
     */
    public final int getCharAdvance(final char c) {
        BMFont.keyCache.code = c;
        final CharGlyph g;
        if ((g = (CharGlyph)this.chars.get(BMFont.keyCache)) != null) {
            return g.xAdvance;
        }
        return 0;
    }
    
    /**
     * Height is the largest yShift + height over all glyphs, ignoring newlines, spaces and
     * unknown characters.
     */
    public final int getStringHeight(final String s) {
        // Starts at 0, so an empty string or one with no known glyphs has height 0; lines are not
        // stacked, so a newline does not add height.
        int height = 0;
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            BMFont.keyCache.code = c;
            final CharGlyph charGlyph = (CharGlyph)this.chars.get(BMFont.keyCache);
            if (c != '\n' && c != ' ' && charGlyph != null) {
                final int bottom = charGlyph.yShift + charGlyph.height;
                if (height < bottom) {
                    height = bottom;
                }
            }
        }
        return height;
    }
    
    /**
     * Reads single bytes until '\n' or end of stream, drops '\r' so CRLF files parse the same as
     * LF files, and returns the line without its terminator. A read error ends the line without
     * being reported.
     */
    private static final String readLine(final InputStream inputStream) {
        final byte[] b = { 0 };
        BMFont.lineBuffer.setLength(0);
        try {
            while (inputStream.read(b) != -1 && b[0] != '\n') {
                if (b[0] != '\r') {
                    BMFont.lineBuffer.append((char)b[0]);
                }
            }
        }
        catch (final Exception ex) {}
        return BMFont.lineBuffer.toString();
    }
    
    static {
        keyCache = new CharKey(0);
        BMFont.fonts = new Hashtable(3);
        lineBuffer = new StringBuffer(64);
    }
}
