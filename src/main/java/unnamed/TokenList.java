/*
 * Pairs a token array with a count, and on construction asks the sprite frame cache to load a
 * frame for each token.
 */
package unnamed;

public final class TokenList
{
    public String[] tokens;
    public int count;
    
    public static final TokenList of(final String[] tokens, final int count) {
        return new TokenList(tokens, count);
    }
    
    private TokenList(final String[] tokens, final int count) {
        this.tokens = tokens;
        this.count = count;
        // Every array entry is loaded, not just the first count entries.
        for (int i = 0; i < tokens.length; ++i) {
            SpriteFrameCache.getInstance().loadSpriteFrame(tokens[i]);
        }
    }
}
