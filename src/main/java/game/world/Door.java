package game.world;

import game.actor2.Actor;

import java.io.DataInputStream;

/**
 * A closed area of map cells that a script opens by id.
 */
public class Door {
	public short id;
	private short column;
	private short row;
	private short columns;
	private short rows;

	/** Record: short id, short column, short row, short columns, short rows (tiles). */
	public void load(DataInputStream in) throws Exception {
		id = in.readShort();
		column = in.readShort();
		row = in.readShort();
		columns = in.readShort();
		rows = in.readShort();
	}

	/** Frees its cells (type 0). */
	public void open() {
		// Zero or negative columns or rows open nothing.
		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < columns; ++c) {
				// For example, column 3 with columns 2 frees columns 3 and 4.
				Actor.gameState.setCell(column + c, row + r, 0);
			}
		}
	}
}
