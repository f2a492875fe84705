package app.tiledata;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image kept as RGB pixels, together with a palette index
 * for every pixel.
 *
 */
public class IndexedImage {
	
	private int width;
	private int height;
	private byte indices[];
	private int alphaMax;
	private int[] pixels;

	private IndexedImage() {
		
	}
	
	public static IndexedImage fromBytes(byte data[], int offset, int length) throws IOException {
		return fromImage(Image.createImage(data, offset, length));
	}
	
	public static IndexedImage fromImage(Image img) {
		IndexedImage s = new IndexedImage();
		s.loadImage(img);
		return s;
	}
	
	private void loadImage(Image img) {
		width = img.getWidth();
		height = img.getHeight();

		int count = width*height;
		pixels = ImageUtil.getPixels(img);
		indices = new byte[count];
		for (int i = 0; i < count; i++) {
			// Each pixel's palette index is narrowed to a byte, so any index above 127 is stored
			// as a negative value.
			indices[i] = (byte) ColorIndex.indexOf(pixels[i]);
		}
		alphaMax = 255;
	}
	
	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Draws a region of the image at position x, y
	 *
	 * @param g the graphics buffer to draw to
	 * @param tx the x of the region in the image
	 * @param ty the y of the region in the image
	 * @param width the width of the region
	 * @param height the height of the region
	 * @param x the x location on the buffer to draw at
	 * @param y the y location.
	 * @param anchor the anchor point to position the region.
	 */
	public void draw(Graphics g, int tx, int ty, int width, int height, int x, int y, int anchor) {

		// this.width is the image width; the parameter width is only the region's.
		int scanlen = this.width ;
		// The region's start is found as a row-major offset, using the full image width as the
		// scan length.
		int offset = tx + scanlen * ty;
				
		int dx = x;					// The adjusted x position to draw at
		int dy = y;					// The adjusted y position to draw at
				
		// Compute the adjusted x position based on the drawing anchor
		if ((anchor & Graphics.LEFT) == 0)
		{
			if ((anchor & Graphics.HCENTER) != 0)
			{
				// Without LEFT, HCENTER moves the region left by half its width and RIGHT by the
				// full width; with none of these set, the region is placed as if LEFT were given.
				dx -= width >> 1;
			}
			else if ((anchor & Graphics.RIGHT) != 0)
			{
				dx -= width;
			}
		}

		// Compute the adjusted y position based on the drawing anchor
		if ((anchor & Graphics.TOP) == 0)
		{
			if ((anchor & Graphics.VCENTER) != 0)
			{
				dy -= height >> 1;
			}
			else if ((anchor & Graphics.BOTTOM) != 0)
			{
				dy -= height;
			}
		}
		
		// Render
		g.drawRGB(pixels, offset , scanlen, dx, dy, width, height, true);
	}

}
