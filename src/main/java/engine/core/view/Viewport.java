package engine.core.view;

import engine.core.system.geom.Frame;

/**
 * The view onto the world: a width x height window whose top-left world position is (x, y), drawn
 * on the screen at (screenX, screenY).
 */
public class Viewport {
	private int screenX;
	private int screenY;
	private int width;
	private int height;
	private int x;
	private int y;
	private Frame bounds = new Frame();

	public Viewport(int screenX, int screenY, int width, int height) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Eases toward a new top-left: half the way, at least one pixel (CameraFollower calls it each
	 * step of a camera move).
	 */
	public void moveTowards(int tx, int ty) {
		x = ease(x, tx);
		y = ease(y, ty);
	}

	private static int ease(int from, int to) {
		int d = (to - from) / 2;
		// Integer halving: from 0 toward 9 gives 4, 6, 7, 8, then snaps to 9 once the half is 0.
		return d != 0 ? from + d : to;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Screen row where the view starts. */
	public int getViewTop() {
		return screenY;
	}

	/** The world rectangle in view (one shared frame, refreshed on each call). */
	public Frame getBounds() {
		// Shared: the next call overwrites it, so copy it to keep it.
		bounds.setBounds(x, y, width, height);
		return bounds;
	}

	public int worldToScreenX(int wx) {
		// With x 100 and screenX 0, world x 130 is screen x 30.
		return wx - x + screenX;
	}

	public int worldToScreenY(int wy) {
		return wy - y + screenY;
	}

	public int screenToWorldX(int sx) {
		// The inverse of worldToScreenX.
		return sx - screenX + x;
	}

	public int screenToWorldY(int sy) {
		return sy - screenY + y;
	}
}
