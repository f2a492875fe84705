package game.common;

import javax.microedition.lcdui.Graphics;

import app.tiledata.Board;
import engine.core.system.geom.Frame;

/**
 * A framed panel: a translucent fill with the board's frame drawn at its corner, and the content
 * area inside the insets.
 */
public class Panel {

	private final Board board;
	private int width;
	private int height;
	private final int left, top, right, bottom;
	private int x;
	private int y;

	private Panel(Board board, int width, int height, int left, int top, int right, int bottom) {
		this.board = board;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public static Panel create(Board board, int width, int height, int left, int top, int right,
			int bottom) {
		return new Panel(board, width, height, left, top, right, bottom);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getY() {
		return y;
	}

	/** The content area inside the insets. */
	public Frame getFrame() {
		// With x 0, width 100 and insets 8/8, the content spans x 8 to width 84. Insets larger
		// than the size give a negative extent.
		return new Frame(x + left, y + top, width - left - right, height - top - bottom);
	}

	/** Fills the panel with the colour at the given opacity percent, then frames it. */
	public void draw(Graphics g, int color, int opacity) {
		game.hud.Renderer.drawFrame(g, x, y, width, height, color, opacity, false);
		g.setColor(0xC0A060);
		// drawRect covers width + 1 pixels, hence the -1 to stay inside the panel.
		g.drawRect(x, y, width - 1, height - 1);
		if (board != null) {
			// Drawn last, so the frame sits over the fill.
			board.draw(g, x, y);
		}
	}
}
