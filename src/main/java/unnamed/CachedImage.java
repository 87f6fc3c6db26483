package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Texture: an image with its size and the name it is cached under. A file that cannot be loaded
 * leaves image null and the size 0 x 0 instead of throwing.
 */
public final class CachedImage {
	/**
	 * Null after a failed load; width and height then stay 0.
	 */
	public Image image;
	public int width;
	public int height;
	public String source;
	
	/**
	 * Loads "/" + Engine.resourcePath + path from the jar.
	 */
	public CachedImage(String path) {
		source = path;
		try {
			// The leading "/" makes the path absolute in the jar, so a non-empty resourcePath must
			// end with "/".
			image = Image.createImage("/" + Engine.resourcePath + path);
			width = image.getWidth();
			height = image.getHeight();
		} catch (Exception e) {
			// IOException for a missing or broken file; the emulator may throw others for odd paths
			Engine.logError("CCTexture: cannot load " + path + " (" + e.toString() + ")");
		}
	}
	
	/**
	 * Wraps an image the caller already has; image may be null, which gives a size of 0 x 0.
	 */
	public CachedImage(String name, Image image) {
		source = name;
		this.image = image;
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}
	}
}
