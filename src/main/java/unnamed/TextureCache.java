/*
 * Static cache of CachedImage objects keyed by path, used by SpriteFrameCache for both single
 * images and atlases.
 */
package unnamed;

import java.util.Hashtable;

public final class TextureCache {
  // cache for textures
  private final static Hashtable textures = new Hashtable(5);
  
  // singleton
  private static TextureCache instance = null;
  
  public static final TextureCache getInstance() {
    if(TextureCache.instance == null) {
      TextureCache.instance = new TextureCache();
    }
    return TextureCache.instance;
  }
  
  private TextureCache() {}
  
  /**
   * On a miss it builds a CachedImage but caches it only if its image is non-null, so a failed
   * load is still returned and is tried again on the next call.
   */
  public static CachedImage loadTexture(String path) {
    CachedImage texture = getTexture(path);
    if(texture == null) {
      texture = new CachedImage(path);
      if(texture.image != null) {
        textures.put(path, texture);
      }
    }
    return texture;
  }
  
  /**
   * Keyed by texture.source, replacing any entry with the same source.
   */
  public static CachedImage addTexture(CachedImage texture) {
    textures.put(texture.source, texture);
    return texture;
  }
  
  public static CachedImage getTexture(String path) {
    return (CachedImage)textures.get(path);
  }
  
  /**
   * Logs only when an entry was actually removed.
   */
  public static void removeTexture(String path) {
    if(textures.remove(path) != null) {
      Engine.logError("CCTextureCache: removed "+ path + " from texture cache");
    }
  }
  
  public static void removeAllTextures() {
    textures.clear();
  }
}
