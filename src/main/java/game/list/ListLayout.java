package game.list;

import engine.core.system.geom.Frame;

/**
 * Places the rows of a list in a rectangle: rows of rowHeight from padding below its top, as many
 * as fit above the same padding at the bottom, scrolled by the cursor made for it.
 */
public class ListLayout {
	private Frame bounds;
	private int count;
	private int rowHeight;
	private int padding;
	private Cursor cursor;

	public ListLayout(Frame bounds, int count, int rowHeight, int padding) {
		this.bounds = bounds;
		this.count = count;
		this.rowHeight = rowHeight;
		this.padding = padding;
	}

	/** A new cursor over the rows; the layout scrolls with the last one made. */
	public Cursor createCursor() {
		// The window is the number of rows that fit between the paddings; for example, height 100,
		// padding 10 and rowHeight 20 give 4.
		cursor = new Cursor(count, (bounds.height - 2 * padding) / rowHeight);
		return cursor;
	}

	/** The x of the rows: the centre of the rectangle. */
	public int getX() {
		return bounds.getCenterX();
	}

	/** The y of the middle of the given row as it is shown. */
	public int getRowY(int row) {
		// Without a cursor the list is not scrolled.
		int first = cursor == null ? 0 : cursor.getFirst();
		// Rows scrolled out of the window get a y outside the padded area.
		return bounds.y + padding + (row - first) * rowHeight + rowHeight / 2;
	}
}
