package game;

import java.io.DataInputStream;

/**
 * The part of the map the view may show (pixels): short left, top, right, bottom in the .gdf (a
 * right or bottom of 0 or less means the map's edge), then short minLevel, maxLevel: the level
 * range of the map's enemies that have none of their own.
 */
public class MapHeader {
	private int left;
	private int top;
	private int right;
	private int bottom;

	public void read(DataInputStream in) throws Exception {
		// Shorts are read in file order: left, top, right, bottom, then the level range.
		left = in.readShort();
		top = in.readShort();
		right = in.readShort();
		bottom = in.readShort();
		// The engine gets the level range at once: the enemies are placed before apply().
		GameEngine.getInstance().minLevel = in.readShort();
		GameEngine.getInstance().maxLevel = in.readShort();
	}

	/** Fixes the open edges to the loaded map. */
	public void freeze() {
		GameState map = GameEngine.getInstance().tileView;
		// Must run after the map is loaded, since the open edges are taken from its size.
		if (right <= 0) {
			right = map.getColumns() * map.getTileWidth();
		}
		if (bottom <= 0) {
			bottom = map.getRows() * map.getTileHeight();
		}
	}

	/** Keeps the view inside this part of the map. */
	public void apply() {
		// Run after freeze(), or an open edge reaches setBounds as 0 or less.
		GameEngine.getInstance().tileView.setBounds(left, top, right, bottom);
	}
}
