package app.tiledata;

import javax.microedition.lcdui.Image;

/**
 * The image of a sprite set: one sheet whose tile rectangles come from the set's .sprite data, or
 * (hasTiles) the same sheet kept as pixels and drawn through IndexedImage.
 */
public class Sprite {

	private final Image image;
	private final IndexedImage pixels;

	/** pixels is null for a sheet drawn as an image. */
	public Sprite(Image image, IndexedImage pixels) {
		this.image = image;
		this.pixels = pixels;
	}

	/** True when the sheet is drawn from its pixels. */
	public boolean hasTiles() {
		return pixels != null;
	}

	/** One image per tile; a sprite here is always one sheet. */
	public boolean isIndexed() {
		return false;
	}

	/**
	 * Every tile answers with the whole sheet's size, as a sprite here is one sheet.
	 */
	public int getWidth(int tile) {
		return image.getWidth();
	}

	public int getHeight(int tile) {
		return image.getHeight();
	}

	/**
	 * Every tile gives the same pixel frame, null unless hasTiles.
	 */
	public IndexedImage getFrame(int tile) {
		return pixels;
	}

	public IndexedImage getDefaultFrame() {
		return pixels;
	}

	/**
	 * Every tile gives the same whole image.
	 */
	public Image getTile(int tile) {
		return image;
	}

	public Image getDefaultTile() {
		return image;
	}

	public Image getImage() {
		return image;
	}
}
