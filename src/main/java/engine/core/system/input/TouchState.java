package engine.core.system.input;

import engine.core.system.geom.Frame;

/**
 * The pointer of the canvas: where it is down, if it is.
 */
public class TouchState {

	private boolean down;
	private int x;
	private int y;

	public synchronized void set(boolean down, int x, int y) {
		this.down = down;
		this.x = x;
		this.y = y;
	}

	/** The platform reports one pointer, id 0, and only while it is down. */
	public synchronized boolean isValidTouch(int pointerId) {
		return down && pointerId == 0;
	}

	public synchronized boolean isTouchedIn(Frame f) {
		return down && f != null && f.contains(x, y);
	}

	public synchronized void reset() {
		down = false;
	}
}
