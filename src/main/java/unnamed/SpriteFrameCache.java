/*
 * Keeps a static table of sprite frames keyed by name, filled either one image at a time or from
 * an XML texture atlas. All frames from one atlas share a single texture loaded through
 * TextureCache, and each frame carries its own sub-rectangle and optional trim data. A lone image
 * becomes a frame that covers the whole texture. Lookups accept a name with or without a trailing
 * ".png". Each atlas uri is recorded once it has been parsed, so loading it again is skipped, and
 * removeSpriteFrames parses the same XML again to drop its frames and its texture.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SpriteFrameCache {
  // frame holder
  private static final Hashtable frames = new Hashtable(5);
  
  // names of loaded atlas files
  private static final Vector loadedAtlases = new Vector(3, 1);
  
  // singleton
  private static SpriteFrameCache instance = null;
  
  public final static SpriteFrameCache getInstance() {
    if(instance == null) {
      instance = new SpriteFrameCache();
      return instance;
    }
    return instance;
  }
  
  public static void removeSpriteFrameByName(String name) {
    frames.remove(name);
  }
  
  /**
   * The frame's source is the key that loadSpriteFrame and loadSpriteFrames stored it under, so
   * this removes the matching entry.
   */
  public static void removeSpriteFrame(SpriteFrame frame) {
    frames.remove(frame.source);
  }
  
  /**
   * Tries the exact path first, then the path without ".png", so "hero.png" finds an atlas frame
   * named "hero". If both miss, it loads the texture and caches a full-size frame under the path
   * as given.
   */
  public static SpriteFrame loadSpriteFrame(String path) {
    String uri = path;
    SpriteFrame frame = (SpriteFrame)frames.get(uri);
    if(frame == null && uri.endsWith(".png")) {
      frame = (SpriteFrame) frames.get(uri.substring(0, uri.length() - 4));
    }
    if(frame == null) {
      CachedImage texture;
      frame = SpriteFrame.create(
        texture = TextureCache.getInstance().loadTexture(path),
        Bounds.of(0, 0, texture.width, texture.height)
      );
      frame.source = uri;
      frames.put(uri, frame);
    }
    return frame;
  }
  
  /**
   * If a texture is already cached under uri, it is reused and the image argument is ignored. The
   * new frame is not added to the frame table.
   */
  public static SpriteFrame createSpriteFrame(String uri, Image image) {
    CachedImage texture = TextureCache.getInstance().getTexture(uri);
    if(texture == null) {
      texture = new CachedImage(uri, image);
      TextureCache.getInstance().addTexture(texture);
    }
    SpriteFrame frame = SpriteFrame.create(
      texture,
      Bounds.of(0, 0, texture.width, texture.height)
    );
    frame.source = uri;
    return frame;
  }
  
  private SpriteFrameCache() {}
  
  public final void loadSpriteFrames(String uri) {
    // A missing resource returns below before the uri is recorded, so a later call tries again. A
    // parse or IO error is logged and the uri is still recorded at the end, so that atlas is not
    // parsed again.
    if(loadedAtlases.contains(uri)) return;
    InputStream stream = null;
    try {
      XmlPullParser xml = new KXmlParser();
      // The XML is read from "/" plus Engine.resourcePath plus uri, while imagePath is handed to
      // loadTexture without that prefix.
      stream = getClass().getResourceAsStream("/" + Engine.resourcePath + uri);
      if(stream == null) {
        Engine.logError("CCSpriteFrameCache: cannot find xml with name " + uri);
        return;
      }
      InputStreamReader reader = new InputStreamReader(stream);
      xml.setInput(reader);
      // pull sprites
      xml.nextTag();
      xml.require(XmlPullParser.START_TAG, null, "TextureAtlas");
      CachedImage cached = TextureCache.getInstance().loadTexture(xml.getAttributeValue("", "imagePath"));
      // END_TAG closes the TextureAtlas element, so the loop runs once for each sprite child.
      while(xml.nextTag() != XmlPullParser.END_TAG) {
        xml.require(XmlPullParser.START_TAG, null, "sprite");
        String source = xml.getAttributeValue("", "n");
        int x = Integer.parseInt(xml.getAttributeValue("", "x"));
        int y = Integer.parseInt(xml.getAttributeValue("", "y"));
        int w = Integer.parseInt(xml.getAttributeValue("", "w"));
        int h = Integer.parseInt(xml.getAttributeValue("", "h"));
        // rotation attribute is read but not used
        xml.getAttributeValue("", "r");
        // Every frame from this atlas shares this one cached texture; only the bounds differ.
        SpriteFrame frame = SpriteFrame.create(cached, Bounds.of(x, y, w, h));
        // oX, oY, oW and oH are optional. A missing one makes parseInt throw
        // NumberFormatException, which leaves the later fields at their defaults and keeps any
        // fields already set.
        try {
          frame.offset.x = Integer.parseInt(xml.getAttributeValue("", "oX"));
          frame.offset.y = Integer.parseInt(xml.getAttributeValue("", "oY"));
          frame.size.width = Integer.parseInt(xml.getAttributeValue("", "oW"));
          frame.size.height = Integer.parseInt(xml.getAttributeValue("", "oH"));
        } catch(NumberFormatException ne) {}
        frame.source = source;
        // A repeated name, even one from another atlas, replaces the earlier frame.
        frames.put(source, frame);
        // Consumes the sprite's end tag and any children, so the next nextTag lands on the next
        // sprite or on the closing TextureAtlas tag.
        SpriteFrameCache.skipElement(xml);
      }
      // Anything after the root element makes require throw, and the error is logged by the
      // handler below.
      xml.require(XmlPullParser.END_TAG, null, "TextureAtlas");
      xml.next();
      xml.require(XmlPullParser.END_DOCUMENT, null, null);
      reader.close();
    } catch(XmlPullParserException xe) {
      Engine.logError("CCSpriteFrameCache: xml parsing error " + xe.toString());
    } catch(IOException ie) {
      Engine.logError("CCSpriteFrameCache: IO error " + ie.toString());
    } finally {
      // closed on the error paths too
      try { if(stream != null) stream.close(); } catch(IOException ce) {}
    }
    loadedAtlases.addElement(uri);
  }
  
  public final void removeSpriteFrames(String uri) {
    // removeElement returns false for an atlas that was never loaded, and then nothing is done.
    if(loadedAtlases.removeElement(uri)) {
      InputStream stream = null;
      try {
        XmlPullParser xml = new KXmlParser();
        stream = getClass().getResourceAsStream("/" + Engine.resourcePath + uri);
        if(stream == null) {
          Engine.logError("CCSpriteFrameCache: cannot find xml with name " + uri);
          return;
        }
        InputStreamReader reader = new InputStreamReader(stream);
        xml.setInput(reader);
        // pull sprites
        xml.nextTag();
        xml.require(XmlPullParser.START_TAG, null, "TextureAtlas");
        // The texture is dropped through TextureCache before the frames that referenced it are
        // removed.
        TextureCache.getInstance().removeTexture(xml.getAttributeValue("", "imagePath"));
        while(xml.nextTag() != XmlPullParser.END_TAG) {
          xml.require(XmlPullParser.START_TAG, null, "sprite");
          SpriteFrameCache.removeSpriteFrameByName(xml.getAttributeValue("", "n"));
          SpriteFrameCache.skipElement(xml);
        }
        xml.require(XmlPullParser.END_TAG, null, "TextureAtlas");
        xml.next();
        xml.require(XmlPullParser.END_DOCUMENT, null, null);
        reader.close();
      } catch(XmlPullParserException xe) {
        Engine.logError("CCSpriteFrameCache: xml parsing error " + xe.toString());
      } catch(IOException ie) {
        Engine.logError("CCSpriteFrameCache: IO error " + ie.toString());
      } finally {
        // closed on the error paths too
        try { if(stream != null) stream.close(); } catch(IOException ce) {}
      }
    }
  }
  
  /**
   * Counts depth starting at 1 for the current start tag. An empty <sprite/> gives one END_TAG
   * (1→0). One child <a></a> gives START 2, END 1, END 0, and the loop stops after the sprite's
   * own end tag.
   */
  private static void skipElement(XmlPullParser xml) throws IOException, XmlPullParserException {
    xml.require(XmlPullParser.START_TAG, null, null);
    int depth = 1;
    while(depth > 0) {
      int type = xml.next();
      if(type == XmlPullParser.END_TAG) {
        depth -= 1;
      } else if(type == XmlPullParser.START_TAG) {
        depth += 1;
      }
    }
  }
  
  /**
   * Unlike loadSpriteFrame, this never loads anything: it logs and returns null when neither name
   * form is cached.
   */
  public static SpriteFrame getSpriteFrame(String source) {
    SpriteFrame cached = (SpriteFrame)frames.get(source);
    if(cached != null) {
      return cached;
    }
    if(source.endsWith(".png")) {
      SpriteFrame frame = (SpriteFrame)frames.get(source.substring(0, source.length() - 4));
      if(frame != null) {
        return frame;
      }
    }
    Engine.logError("CCSpriteFrameCache: Cannot find frame with name " + source);
    return null;
  }
  
  /**
   * Clears frames and the atlas list but leaves textures in TextureCache.
   */
  public static void removeAllSpriteFrames() {
    frames.clear();
    loadedAtlases.removeAllElements();
  }
}
