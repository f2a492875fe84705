package game;

import engine.core.system.geom.Frame;
import game.actor2.Actor;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The world map viewer: draws the map's cells scaled by zoom/8 (zoom 8 = actual size),
 * panned by a frame, with a marker for each actor of the given layers.
 */
public class KeyState {
	private int originX;
	private int originY;
	private GameState map;
	private Frame pan;
	private int zoom = 8;
	private Vector layers = new Vector();

	/** (originX, originY): the screen point where the map's top-left corner is drawn. */
	public KeyState(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setTileView(GameState map) {
		this.map = map;
	}

	/** The pan: the frame's x, y is the map point shown at the origin. */
	public void addOverlay(Frame pan) {
		this.pan = pan;
	}

	public void setZoom(int zoomX, int zoomY) {
		// One zoom serves both axes, taken as the larger of the two.
		zoom = Math.max(zoomX, zoomY);
	}

	public int getZoom() {
		return zoom;
	}

	public void addLayer(Vector layer) {
		layers.addElement(layer);
	}

	/** The grid is drawn while its cells are at least 8 pixels wide. */
	public boolean isGridVisible() {
		return zoom >= 4;
	}

	/** Actors' names are drawn from zoom 12 up. */
	public boolean isLabelShown() {
		return zoom >= 12;
	}

	/** Actors' icons (else 2x2 dots) are drawn from zoom 6 up. */
	public boolean isIconShown() {
		return zoom >= 6;
	}

	private int toScreenX(int worldX) {
		// Multiplies before dividing. At zoom 4, world x 100 lands 50 pixels from the origin.
		return originX + worldX * zoom / 8 - (pan != null ? pan.x : 0);
	}

	private int toScreenY(int worldY) {
		return originY + worldY * zoom / 8 - (pan != null ? pan.y : 0);
	}

	/** Walkable cells light, blocking cells dark. */
	public void draw(Graphics g) {
		// Nothing is drawn until the map has cells and a viewport.
		if (map == null || !map.isReady()) {
			return;
		}
		int tw = map.getTileWidth();
		int th = map.getTileHeight();
		for (int r = 0; r < map.getRows(); ++r) {
			for (int c = 0; c < map.getColumns(); ++c) {
				int x = toScreenX(c * tw);
				int y = toScreenY(r * th);
				g.setColor(map.isBlocked(c, r, GameState.WALK_MASK) ? 0x303828 : 0x8a9a6a);
				// Sizes come from the next cell's edge, so rounding leaves no gaps. At zoom 3 with
				// 10-pixel tiles the edges are 0, 3, 7, giving widths 3 and 4.
				g.fillRect(x, y, toScreenX((c + 1) * tw) - x, toScreenY((r + 1) * th) - y);
			}
		}
	}

	public void drawLayer(Graphics g, Vector layer) {
		if (layer == null) {
			return;
		}
		for (int i = 0; i < layer.size(); ++i) {
			Actor actor = (Actor) layer.elementAt(i);
			// Every element of a layer must be an Actor.
			actor.drawOverlay(g, this, toScreenX(actor.getX()), toScreenY(actor.getY()));
		}
	}
}
