/*
 * Holds one board view over a TileMapLoader. A current position selects an action list, a current
 * sub selects one entry in it, and the per-position cell value (0 to 7) is a transform applied to
 * everything made for that position. The accessors move pos and sub, and the create methods turn
 * the selected action into a Frame or Placement placed at the board's column and row. The draw
 * methods render an action part by part from the Sprite, either as indexed frames or as regions of
 * one default image, and drawGroup lays out several actions side by side using the grid's spans.
 */
package app.tiledata;

import javax.microedition.lcdui.Graphics;

import engine.core.system.display.Renderer;
import engine.core.system.geom.Frame;
import engine.core.system.geom.Placement;

/**
 * Board represents a view of the game map. It contains
 * an internal grid containing the transforms of all the
 * cells. getPos and setPos can be used to set/read the
 * current cell.
 * 
 */
public class Board {

	/**
	 * Combination table for the eight transform values: drawColumn looks up a part's own transform
	 * (row) with the cell transform (column). Row 0 and column 0 return the other value unchanged,
	 * and every row is a permutation of 0 to 7.
	 */
	private static final int[][] symmetryTable = {
		{0,1,2,3,4,5,6,7},
		{1,0,3,2,5,4,7,6},
		{2,3,0,1,6,7,4,5},
		{3,2,1,0,7,6,5,4},
		{4,6,5,7,0,2,1,3},
		{5,7,4,6,1,3,0,2},
		{6,4,7,5,2,0,3,1},
		{7,5,6,4,3,1,2,0}
	};

	private static final int adjacentTable[][] = {
			{6, 5, 2, 1},
			{7, 4, 3, 0},
			{4, 7, 0, 3},
			{5, 6, 1, 2},
			{1, 2, 5, 6},
			{0, 3, 4, 7},
			{3, 0, 7, 4},
			{2, 1, 6, 5},
	};

	/**
	 * Transform value per position, indexed by pos and limited to 0..7 by setCellValue.
	 */
	private int[] cells;
	private int column;
	private int row;
	private boolean visible = true;
	private int pos;
	private int sub;
	private long seed;
	public Sprite table;
	private boolean dirty;
	private boolean state;
	/**
	 * Set from table.hasTiles() at construction and decides which of the two drawing paths
	 * drawColumn takes.
	 */
	private boolean ready;
	/**
	 * Scratch frame that drawColumn resets and reuses for every part it draws.
	 */
	private Frame bounds = new Frame();
	public TileMapLoader grid;

	public Board(Sprite table, TileMapLoader data) {
		this.table = table;
		this.grid = data;
		this.cells = data.getTransforms();
		this.ready = table.hasTiles();
	}
	
	/**
	 * Copies every setting and gives the copy its own cells array, so setCellValue on one board
	 * leaves the other unchanged; table and grid stay shared, and bounds is a new Frame from its
	 * initializer.
	 */
	public Board(Board b) {
		this.column = b.column;
		this.row = b.row;
		this.visible = b.visible;
		this.pos = b.pos;
		this.sub = b.sub;
		this.seed = b.seed;
		this.dirty = b.dirty;
		this.state = b.state;
		this.table = b.table;
		this.ready = b.ready;
		this.grid = b.grid;
		int buflen = b.cells.length;
		this.cells = new int[buflen];
		System.arraycopy(b.cells, 0, this.cells, 0, buflen);
	}

	public void setPosition(int col, int row) {
		this.column = col;
		this.row = row;
	}

	public void setColumn(int col) {
		this.column = col;
	}

	public void setRow(int row) {
		this.row = row;
	}
	
	/**
	 * @return the col
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @param pos
	 *            the pos to set
	 */
	public void setPos(int pos) {
		// Valid range is 0 to getSize()-1, and a new position always starts at its first sub.
		if (pos < 0 || pos >= getSize())
			throw new IndexOutOfBoundsException();
		this.pos = pos;
		sub = 0;
		dirty = false;
	}

	/**
	 * @return the pos
	 */
	public int getPos() {
		return pos;
	}

	public int getSize() {
		return grid.getActionCount();
	}

	/**
	 * Set the nth subtile to get its position
	 * 
	 * @param sub
	 */
	public void setSub(int sub) {
		// Checked against the sub count of the current pos, so setPos must come first.
		if (sub < 0 || sub >= getSubCount())
			throw new IndexOutOfBoundsException();
		this.sub = sub;
		dirty = false;
	}

	/**
	 * @return the sub
	 */
	public int getSub() {
		return sub;
	}

	/**
	 * Action id stored at the current pos and sub; this is what draw and the create methods
	 * render.
	 */
	public int getIndex() {
		return grid.getActionData(pos, sub);
	}

	public int getSubCount() {
		return grid.getActionParamCount(pos);
	}

	public void setCellValue(int value) {
		if (value < 0 || value > 7)
			throw new IllegalArgumentException();
		cells[pos] = value;
	}

	public int getCellValue() {
		return cells[pos];
	}

	public void nextSub() {
		// Wraps around, e.g. with 3 subs, sub 2 becomes 0; a position with no subs throws
		// ArithmeticException here.
		sub = ((sub + 1) % getSubCount());
	}

	public boolean isLastSub() {
		return getSub() == getSubCount() - 1;
	}

	public void selectSecondLast() {
		// With 4 subs this selects sub 2; with fewer than 2 subs the sub is left unchanged.
		int sc = getSubCount();
		if (sc > 1)
			setSub(sc - 2);
	}

	public Placement createTile(int sub) {
		return createTileAt(getIndex(), sub);
	}

	public Placement createTileAt(int action, int sub) {
		// Null from the grid is passed back. Otherwise the result takes the board's column and row
		// and the current cell's transform, even when action belongs to another position.
		Placement g = grid.getGroupPoint(action, sub);
		if (g == null) {
			return null;
		}
		g.setTransform(getCellValue());
		g.setPosition(column, row);
		return g;
	}

	public Frame createPartFromCell(int sub) {
		return createPartAt(getIndex(), sub);
	}

	public Frame createPartAt(int action, int sub) {
		Frame r = grid.getGroupRect(action, sub);
		if (r == null) {
			return null;
		}
		r.setTransform(getCellValue());
		r.setPosition(column, row);
		return r;
	}

	public Frame createCurrentPart() {
		return createPart(getIndex());
	}
	
	public Frame createPart(int a) {
		Frame r = grid.getBounds(a);
		r.setTransform(getCellValue());
		r.setPosition(column, row);
		return r;
	}

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public void draw(Graphics g, int x, int y) {
		if (this.visible) {
			// The cell value is passed as drawColumn's sub, which acts as the transform for every
			// part.
			drawColumn(g, getIndex(), getCellValue(), x, y);
		}
	}

	public void drawColumn(Graphics g, int action, int sub, int x, int y) {
		int partCount = grid.getGroupCountA(action);
		// anchor TOP | LEFT
		int mt = 20;
		Object t = null;
		Object tr = null;

		final boolean isIndexed = table.isIndexed();
		for (int i = 0; i < partCount; i++) {

			final int aindex = i;
			int tile = grid.getGroupX(action, aindex);
			int tilesub = grid.getGroupY(action, aindex);
			int offsetY = grid.getGroupWidth(action, aindex);
			int partTransform = grid.getGroupHeight(action, aindex);

			int tX;
			int tY;
			int tWd;
			int tHt;
			// Indexed tables draw a whole per-tile image from its origin; otherwise the source
			// region comes from the grid's tile rectangle within the single default image.
			if (isIndexed) {
				tX = 0;
				tY = 0;
				tWd = table.getWidth(tile);
				tHt = table.getHeight(tile);
			} else {
				tX = grid.getTileX(tile);
				tY = grid.getTileY(tile);
				tWd = grid.getTileWidth(tile);
				tHt = grid.getTileHeight(tile);
			}

			// The part's rectangle is transformed by its own transform and offset inside the
			// action, then transformed by the cell value and moved to x, y; its resulting corner
			// is the destination.
			bounds.setBounds(0, 0, tWd, tHt);
			bounds.setTransform(partTransform);
			bounds.setPos(tilesub, offsetY);
			bounds.setTransform(sub);
			bounds.setPosition(x, y);

			int dX = bounds.x;
			int dY = bounds.y;

			// Only the Renderer branch passes this combined transform; the frame branch draws the
			// region without one.
			int drawTransform = symmetryTable[partTransform][sub];
			if (ready) {
				(isIndexed ? table.getFrame(tile) : table.getDefaultFrame())
						.draw(g, tX, tY, tWd, tHt, dX, dY, mt);
			} else {
				Renderer.draw(g, isIndexed ? table.getTile(tile) : table.getDefaultTile(),
						tX, tY, tWd, tHt, drawTransform, dX, dY, mt);
			}
		}
	}

	public void drawGroup(Graphics g, int[] actions, int centreX, int centreY,
			int padding, int flags) {
		// First pass: total width is the sum of spans plus padding between items, and height is
		// the tallest span; e.g. widths 10 and 20 with padding 2 give 32.
		int ox = 0;// total size
		int oy = 0;
		for (int i = 0; i < actions.length; i++) {
			int a = actions[i];
			int wa = grid.getSpanX(a);
			int ha = grid.getSpanY(a);
			if(ha > oy) oy = ha;
			ox += wa;
		}
		ox += (actions.length - 1) * padding;
		
		// Shifts the start left by the whole or half width for RIGHT or HCENTER; LEFT or no
		// horizontal flag keeps it.
		if((flags & Graphics.LEFT) == 0) {
			if((flags & Graphics.HCENTER) != 0) {
				centreX -= (ox >> 1);
			} else if((flags & Graphics.RIGHT) != 0) {
				centreX -= ox;
			}
		}
		
		if((flags & Graphics.TOP) == 0) {
			if((flags & Graphics.VCENTER) != 0) {
				centreY -= (oy >> 1);
			} else if((flags & Graphics.BOTTOM) != 0) {
				centreY -= oy;
			}
		}
		int cx = centreX;
		int cy = centreY;
		// Walks the array backwards while cx moves right, so the last action ends up leftmost; an
		// empty array draws nothing.
		for (int i = actions.length - 1; i >= 0; i--) {
			int a = actions[i];
			int tx;
			int left = grid.getLeft(a);
			int top = grid.getTop(a);
			int ha = grid.getSpanX(a);
			tx = grid.getSpanY(a);
			
			// Each item is aligned vertically within the tallest height, e.g. oy 20 and height 10
			// with VCENTER start 5 lower; with no vertical flag cy keeps its previous value.
			if((flags & Graphics.TOP) != 0) {
				cy = centreY;	
			} else if((flags & Graphics.VCENTER) != 0) {
				cy = centreY + (oy - tx) / 2;
			} else if((flags & Graphics.BOTTOM) != 0){
				cy = centreY + oy - tx;
			} 
			
			// Subtracting left and top moves the action's own origin so its span starts at cx, cy;
			// parts are drawn with sub 0 instead of a cell value.
			drawColumn(g, a, 0, cx - left, cy - top);
			cx += (ha + padding);
		}
	}

	public void drawAll(Graphics g) {
		// Draws at the board's stored column and row.
		draw(g, column, row);
	}

}
