/*
 * Cuts a tile image into equal tiles and draws one tile by its index; create must build the map
 * before drawTile, which finds the tile's cell from the column count.
 */
package framework.core.platform.image;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tile set: one image cut into equal tiles, numbered left to right, top to bottom.
 */
public class TerrainMap {
	private Image image;
	private int tileWidth;
	private int tileHeight;
	private int columns;

	public static TerrainMap create(Image image, int tileWidth, int tileHeight) {
		TerrainMap map = new TerrainMap();
		map.image = image;
		map.tileWidth = tileWidth;
		map.tileHeight = tileHeight;
		// At least one column, so an image narrower than a tile never makes drawTile divide by
		// zero.
		map.columns = Math.max(1, image.getWidth() / tileWidth);
		return map;
	}

	public void drawTile(Graphics g, int index, int x, int y) {
		int sx = index % columns * tileWidth;
		int sy = index / columns * tileHeight;
		// An index past the last row draws nothing; with 6 columns, index 7 reads column 1 of row
		// 1.
		if (sy + tileHeight <= image.getHeight()) {
			g.drawRegion(image, sx, sy, tileWidth, tileHeight, Sprite.TRANS_NONE, x, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
