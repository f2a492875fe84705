package framework.core.tile;

import f.a.b.collections.SpriteSheet;

import java.io.DataInputStream;

/**
 * Reads a map's layers: short layers, short rows, short columns, then every layer row by row as
 * shorts. The last layer holds the cell types (collision), the others tile numbers (0 = none,
 * n = tile n-1 of the tile set).
 */
public class TileMapLoader {
	public static short[][][] load(SpriteSheet sheet) {
		try {
			DataInputStream in = new DataInputStream(sheet.openStream());
			// Dimension expressions are evaluated left to right, so the shorts are read as layers,
			// then rows, then columns.
			short[][][] data = new short[in.readShort()][in.readShort()][in.readShort()];
			for (int l = 0; l < data.length; ++l) {
				for (int r = 0; r < data[l].length; ++r) {
					for (int c = 0; c < data[l][r].length; ++c) {
						data[l][r][c] = in.readShort();
					}
				}
			}
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
