package app.tiledata;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image as ARGB pixels, row by row.
 */
public class PixelImage {

	public int width;
	public int height;
	public int[] pixels;

	public PixelImage(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	/** Draws the pixels, with their alpha, at (x, y) by the anchor (HCENTER/RIGHT, VCENTER/BOTTOM). */
	public void draw(Graphics g, int x, int y, int anchor) {
		// HCENTER and RIGHT are checked whether or not LEFT is set; halves round toward zero.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		// An empty image draws nothing, as createRGBImage does not accept a zero size.
		if (width > 0 && height > 0) {
			// A new Image is built on every draw.
			g.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
