package app.tiledata;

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
}
