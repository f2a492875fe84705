package framework.core.tile;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An off-screen buffer for a band of map rows: they are drawn into it once and copied to the
 * screen until the view moves.
 */
public class TileOverlay {
	public final Image image;
	/**
	 * MIN_VALUE means nothing is cached, so the first render fills the buffer.
	 */
	public int cachedX = Integer.MIN_VALUE;
	public int cachedY = Integer.MIN_VALUE;

	public TileOverlay(int width, int height) {
		// A mutable image, which getGraphics needs.
		image = Image.createImage(width, height);
	}

	public Graphics getGraphics() {
		return image.getGraphics();
	}
}
