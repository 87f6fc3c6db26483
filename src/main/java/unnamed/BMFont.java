package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from a text descriptor; fonts are cached by file name until clearFonts.
 */
public final class BMFont
{
    public Hashtable chars;
    public Image pageImage;
    private static final CharKey keyCache;
    private static Hashtable fonts;
    private static final StringBuffer lineBuffer;
    
    private BMFont(final String pageImageFile, final Hashtable chars) {
        this.chars = null;
        this.pageImage = null;
        this.chars = chars;
        this.pageImage = TextureCache.getInstance().loadTexture(pageImageFile).image;
    }
    
    public static final void clearFonts() {
        BMFont.fonts.clear();
    }
    
    /**
     * Turns each run of spaces into one space. Example: "a   b" gives "a b".
     */
    private static String collapseSpaces(final String s) {
        final int length;
        if ((length = s.length()) == 0) {
            return "";
        }
        char c = s.charAt(0);
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            final char char1;
            if ((char1 = s.charAt(i)) != ' ' || c != ' ') {
                sb.append(char1);
                c = char1;
            }
        }
        return sb.toString();
    }
    
    /**
     * Reads lines until an empty line or end of stream. Char lines must hold at least nine
     * space-separated fields, read by position. A kerning line ends parsing.
     */
    public static final BMFont loadFont(final String key) {
        if (!BMFont.fonts.containsKey(key)) {
            final Hashtable hashtable = new Hashtable(64);
            String stripQuotes = "";
            final Vector vector = new Vector(2, 1);
            InputStream s;
            if ((s = BMFont.keyCache.getClass().getResourceAsStream("/" + Engine.resourcePath + key)) == null) {
                new StringBuffer("BMFont: cannot find font file /").append(key).toString();
                Engine.log();
                return null;
            }
            final Vector vector2 = new Vector(10, 2);
            while (true) {
                String readLine;
                try {
                    if ((readLine = readLine(s)).length() == 0) {
                        break;
                    }
                }
                catch (final Exception ex) {
                    new StringBuffer("BMFont: ").append(ex.toString()).toString();
                    Engine.log();
                    break;
                }
                Engine.split(collapseSpaces(readLine), " ", vector2);
                if ((readLine = (String)vector2.elementAt(0)).equals("char")) {
                    Engine.split((String)vector2.elementAt(1), "=", vector);
                    final int id = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(2), "=", vector);
                    final int int1 = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(3), "=", vector);
                    final int int2 = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(4), "=", vector);
                    final int int3 = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(5), "=", vector);
                    final int int4 = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(6), "=", vector);
                    final int int5 = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(7), "=", vector);
                    final int int6 = Integer.parseInt((String)vector.elementAt(1));
                    Engine.split((String)vector2.elementAt(8), "=", vector);
                    final int int7 = Integer.parseInt((String)vector.elementAt(1));
                    hashtable.put(new CharKey(id), new CharGlyph(int1, int2, int3, int4, int5, int6, int7));
                    continue;
                }
                if (readLine.equals("kernings") || readLine.equals("kerning")) {
                    new StringBuffer("BMFont: delete the kerning information from ").append(key).toString();
                    Engine.log();
                    break;
                }
                // The "chars" test is already implied by equals("page"); the page file is taken
                // from the third field with quotes removed.
                if (!readLine.equals("chars") && readLine.equals("page")) {
                    Engine.split((String)vector2.elementAt(2), "=", vector);
                    stripQuotes = Engine.replace((String)vector.elementAt(1), "\"", "");
                }
            }
            try {
                s.close();
            }
            catch (final Exception ex2) {}
            vector.removeAllElements();
            BMFont.fonts.put(key, new BMFont(stripQuotes, hashtable));
        }
        return (BMFont)BMFont.fonts.get(key);
    }
    
    /**
     * Width is the farthest glyph right edge over all lines; a newline resets the pen, and unknown
     * characters add nothing.
     */
    public final int getStringWidth(final String s) {
        int i = 0;
        int n = 0;
        int n2 = 0;
        while (i < s.length()) {
            final char char1;
            if ((char1 = s.charAt(i)) != '\n') {
                BMFont.keyCache.code = char1;
                final CharGlyph g;
                if ((g = (CharGlyph)this.chars.get(BMFont.keyCache)) != null) {
                    final int n3 = n + g.xShift + g.width;
                    if (n2 < n3) {
                        n2 = n3;
                    }
                    n += g.xAdvance;
                }
            }
            else {
                n = 0;
            }
            ++i;
        }
        return n2;
    }
    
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
        int n = 0;
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            BMFont.keyCache.code = char1;
            final CharGlyph charGlyph = (CharGlyph)this.chars.get(BMFont.keyCache);
            if (char1 != '\n' && char1 != ' ' && charGlyph != null) {
                final int n2 = charGlyph.yShift + charGlyph.height;
                if (n < n2) {
                    n = n2;
                }
            }
        }
        return n;
    }
    
    /**
     * Reads bytes as single-byte characters up to LF, dropping CR. At end of stream it returns "",
     * the same as a blank line; the buffer is shared, so this is not reentrant.
     */
    private static final String readLine(final InputStream inputStream) {
        final byte[] b = { 0 };
        BMFont.lineBuffer.setLength(0);
        try {
            while (inputStream.read(b) != -1 && b[0] != 10) {
                if (b[0] != 13) {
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
