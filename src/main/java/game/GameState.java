package game;

import engine.core.view.Camera;
import engine.core.view.Viewport;
import framework.core.platform.image.TerrainMap;
import framework.core.tile.TileOverlay;
import game.actor.PathNode;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map on screen: its layers, the cell types used for collision and paths, the view onto
 * it and the world bounds the view is kept in.
 */
public class GameState {
	/** Cell types that block a walk, as bits of a mask (the actors' default mask 70: types 1, 2, 6). */
	public static final int WALK_MASK = 70;

	private int tileWidth;
	private int tileHeight;
	private Viewport viewport;
	private Camera shake;
	private TerrainMap tiles;
	private short[][][] layers;
	private short[][] cells;
	private TileOverlay overlay;
	private int minRow;
	private int maxRow;
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;

	public GameState(int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

	public void setViewport(Viewport viewport) {
		this.viewport = viewport;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public void setAnimations(Camera shake) {
		this.shake = shake;
	}

	/** The last layer holds the cell types; the bounds become the whole map. */
	public void setTiles(TerrainMap tiles, short[][][] layers) {
		this.tiles = tiles;
		this.layers = layers;
		// cells is the last layer itself, so setCell changes that layer.
		cells = layers[layers.length - 1];
		// The bounds cover the full map in pixels until setBounds narrows them.
		setBounds(0, 0, getColumns() * tileWidth, getRows() * tileHeight);
	}

	public void setBounds(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public void setOverlay(TileOverlay overlay) {
		this.overlay = overlay;
	}

	public void clearOverlay() {
		overlay = null;
	}

	public void setRowRange(short minRow, short maxRow) {
		this.minRow = minRow;
		this.maxRow = maxRow;
	}

	/** Forgets the overlay's cached picture, so it is drawn again. */
	public void reset() {
		if (overlay != null) {
			// Clearing x alone is enough, because render redraws when either coordinate differs.
			overlay.cachedX = Integer.MIN_VALUE;
		}
	}

	public boolean isReady() {
		return cells != null && viewport != null;
	}

	public int getRows() {
		return cells == null ? 0 : cells.length;
	}

	public int getColumns() {
		return cells == null || cells.length == 0 ? 0 : cells[0].length;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getMinX() {
		return minX;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxY() {
		return maxY;
	}

	/** World x of the right edge of the view. */
	public int getScreenRight() {
		return viewport.getX() + viewport.getWidth();
	}

	/** Keeps the view inside the world bounds (a view larger than the world sticks to the top-left). */
	public void refresh() {
		if (viewport == null) {
			return;
		}
		// The right and bottom limits leave room for the view's own size.
		viewport.setPosition(clamp(viewport.getX(), minX, maxX - viewport.getWidth()),
				clamp(viewport.getY(), minY, maxY - viewport.getHeight()));
	}

	private static int clamp(int v, int min, int max) {
		// With min 0 and max -40 (a view 40 pixels wider than the world), the result is 0.
		return v > max ? (max < min ? min : max) : v < min ? min : v;
	}

	public int toTileX(int x) {
		// Division truncates toward zero, so with 16-pixel tiles an x from -15 to -1 still gives
		// column 0.
		return x / tileWidth;
	}

	public int toTileY(int y) {
		return y / tileHeight;
	}

	public int tileToPixelX(int column) {
		return column * tileWidth;
	}

	public int tileToPixelY(int row) {
		return row * tileHeight;
	}

	/** The cell type at a tile; outside the map counts as type 1 (wall). */
	public int getCell(int column, int row) {
		if (!inside(column, row)) {
			// Type 1 is in WALK_MASK, so isBlocked is true outside the map.
			return 1;
		}
		return cells[row][column];
	}

	public void setCell(int column, int row, int type) {
		if (inside(column, row)) {
			cells[row][column] = (short) type;
		}
	}

	public boolean isBlocked(int column, int row, int mask) {
		// Tests the bit numbered by the cell type. With mask 70, type 2 gives 70 >> 2 = 17, which
		// is odd, so it blocks. Type 3 gives 8, which is free.
		return (mask >> getCell(column, row) & 1) != 0;
	}

	/**
	 * A* over the cells from one tile to another (4 ways, or 8 with diagonal). The path is returned
	 * goal first, without the start tile, so the next step is lastElement(); it is empty when the
	 * goal cannot be reached. With toBlocked the goal tile itself may be a blocking one.
	 */
	public Vector findPath(int fromX, int fromY, int toX, int toY, boolean diagonal, boolean toBlocked) {
		Vector path = new Vector();
		int cols = getColumns();
		int n = cols * getRows();
		// The start tile is not tested for blocking.
		if (!inside(fromX, fromY) || !inside(toX, toY) || (!toBlocked && isBlocked(toX, toY, WALK_MASK))) {
			return path;
		}
		int[] cost = new int[n];
		int[] parent = new int[n];
		// State 0 is unseen, 1 is queued, 2 is expanded.
		byte[] state = new byte[n];
		Vector open = new Vector();
		int start = fromY * cols + fromX;
		int goal = toY * cols + toX;
		state[start] = 1;
		parent[start] = -1;
		// Open entries are {cell index, cost so far + estimate}.
		open.addElement(new int[] { start, distance(fromX, fromY, toX, toY) });
		while (open.size() > 0) {
			// A linear scan finds the lowest estimate; on a tie the earliest entry wins.
			int best = 0;
			for (int i = 1; i < open.size(); ++i) {
				if (((int[]) open.elementAt(i))[1] < ((int[]) open.elementAt(best))[1]) {
					best = i;
				}
			}
			int cur = ((int[]) open.elementAt(best))[0];
			open.removeElementAt(best);
			// A cell is queued again when its cost improves. Older copies are dropped here once
			// the cell has been expanded.
			if (state[cur] == 2) {
				continue;
			}
			state[cur] = 2;
			// The goal counts as reached when it is taken from the list, not when it is queued.
			if (cur == goal) {
				// Following parents back stops before the start, so a start equal to the goal
				// gives an empty path.
				for (int i = goal; i != start; i = parent[i]) {
					path.addElement(new PathNode(i % cols, i / cols));
				}
				return path;
			}
			int cx = cur % cols;
			int cy = cur / cols;
			for (int dy = -1; dy <= 1; ++dy) {
				for (int dx = -1; dx <= 1; ++dx) {
					int nx = cx + dx;
					int ny = cy + dy;
					// Skips the tile itself, diagonals unless they are allowed, and cells off the
					// map.
					if ((dx == 0 && dy == 0) || (!diagonal && dx != 0 && dy != 0) || !inside(nx, ny)) {
						continue;
					}
					int next = ny * cols + nx;
					// A blocked goal is entered only with toBlocked.
					if (state[next] == 2 || (next != goal || !toBlocked) && isBlocked(nx, ny, WALK_MASK)) {
						continue;
					}
					// Straight steps cost 10 and diagonal steps 14, about 10 times the square root
					// of 2.
					int c = cost[cur] + (dx != 0 && dy != 0 ? 14 : 10);
					if (state[next] == 0 || c < cost[next]) {
						state[next] = 1;
						cost[next] = c;
						parent[next] = cur;
						open.addElement(new int[] { next, c + distance(nx, ny, toX, toY) });
					}
				}
			}
		}
		return path;
	}

	private boolean inside(int column, int row) {
		return row >= 0 && row < getRows() && column >= 0 && column < getColumns();
	}

	private static int distance(int x1, int y1, int x2, int y2) {
		// Manhattan distance in step units, so (0, 0) to (3, 4) gives 70.
		return (Math.abs(x2 - x1) + Math.abs(y2 - y1)) * 10;
	}

	/**
	 * Draws the tile layers (all but the cell layer) in view, shifted by the shake; the overlay's
	 * row band comes from its buffer, redrawn only when the view has moved.
	 */
	public void render(Graphics g) {
		if (!isReady()) {
			return;
		}
		int ox = shake != null ? shake.getOffsetX() : 0;
		int oy = shake != null ? shake.getOffsetY() : 0;
		int vx = viewport.getX();
		int vy = viewport.getY();
		int firstRow = Math.max(0, toTileY(vy));
		// vy plus the height may name the row just past the view, so it is clamped to the map.
		int lastRow = Math.min(getRows() - 1, toTileY(vy + viewport.getHeight()));
		if (overlay != null) {
			// The band is redrawn only when the view has moved.
			if (overlay.cachedX != vx || overlay.cachedY != vy) {
				Graphics og = overlay.getGraphics();
				og.setColor(0);
				og.fillRect(0, 0, overlay.image.getWidth(), overlay.image.getHeight());
				// The buffer's (0, 0) is the world point (vx, top of minRow).
				drawRows(og, minRow, maxRow, vx, tileToPixelY(minRow));
				overlay.cachedX = vx;
				overlay.cachedY = vy;
			}
			g.drawImage(overlay.image, viewport.worldToScreenX(vx) + ox,
					viewport.worldToScreenY(tileToPixelY(minRow)) + oy, Graphics.TOP | Graphics.LEFT);
			// Draws the rows above the band; an empty range draws nothing. The origin is the world
			// point at screen (0, 0), moved by the shake. With worldToScreenX(vx) of 0 and a shake
			// of 3, tiles at vx land at x 3.
			drawRows(g, firstRow, Math.min(lastRow, minRow - 1), vx - viewport.worldToScreenX(vx) - ox,
					vy - viewport.worldToScreenY(vy) - oy);
			// Draws the rows below the band.
			drawRows(g, Math.max(firstRow, maxRow + 1), lastRow, vx - viewport.worldToScreenX(vx) - ox,
					vy - viewport.worldToScreenY(vy) - oy);
		} else {
			drawRows(g, firstRow, lastRow, vx - viewport.worldToScreenX(vx) - ox,
					vy - viewport.worldToScreenY(vy) - oy);
		}
	}

	/** Draws rows first..last of the view's columns; (originX, originY) is the world point at (0, 0). */
	private void drawRows(Graphics g, int first, int last, int originX, int originY) {
		// Columns come from the view even when drawing into the overlay buffer.
		int firstCol = Math.max(0, toTileX(viewport.getX()));
		int lastCol = Math.min(getColumns() - 1, toTileX(viewport.getX() + viewport.getWidth()));
		// The last layer holds cell types and is never drawn.
		for (int l = 0; l < layers.length - 1; ++l) {
			for (int r = first; r <= last; ++r) {
				for (int c = firstCol; c <= lastCol; ++c) {
					int t = layers[l][r][c];
					// 0 is no tile; a value n draws tile n - 1.
					if (t > 0) {
						tiles.drawTile(g, t - 1, c * tileWidth - originX, r * tileHeight - originY);
					}
				}
			}
		}
	}
}
