package engine.lib.base.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.tiledata.Sprite;
import engine.core.system.display.Renderer;

/**
 * A font of equal cells cut from one image, rows by columns; glyph n is cell n counted row by row
 * (a digit strip of 10 cells holds 0..9).
 */
public class DigitFont {

	private final Image image;
	private final int columns;
	private final int cellWidth;
	private final int cellHeight;

	private DigitFont(Image image, int rows, int columns) {
		this.image = image;
		this.columns = columns;
		// Integer division: an image 105 wide in 10 columns gives 10-pixel cells, and the leftover
		// 5 pixels are never drawn.
		cellWidth = image.getWidth() / columns;
		cellHeight = image.getHeight() / rows;
	}

	public static DigitFont create(Sprite sprite, int rows, int columns) {
		return new DigitFont(sprite.getImage(), rows, columns);
	}

	/**
	 * Draws the glyphs in one row, spacing pixels apart, the last glyph leftmost (digits come least
	 * significant first); the anchor places the whole row.
	 */
	public void drawGroup(Graphics g, int[] glyphs, int x, int y, int spacing, int anchor) {
		// 3 glyphs with 8-pixel cells and spacing 1 span 3 * 9 - 1 = 26 pixels.
		int width = glyphs.length * (cellWidth + spacing) - spacing;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= cellHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= cellHeight;
		}
		// glyphs[0] lands rightmost: {3,2,1} draws "123". An empty array draws nothing.
		for (int i = glyphs.length - 1; i >= 0; i--) {
			int glyph = glyphs[i];
			// With 10 columns, glyph 13 is column 3 of row 1.
			Renderer.draw(g, image, glyph % columns * cellWidth, glyph / columns * cellHeight, cellWidth, cellHeight,
					0, x, y, Graphics.TOP | Graphics.LEFT);
			x += cellWidth + spacing;
		}
	}
}
