package engine.core.system.input;

import engine.core.system.geom.Frame;

/**
 * The pointer of the canvas: where it was last put down or moved, and whether it went down since
 * the last frame. A tap counts in one frame, as a key press does.
 */
public class TouchState {

	private boolean down;
	private boolean pressed;
	private int x;
	private int y;

	public synchronized void set(boolean down, int x, int y) {
		// Set only on an up-to-down change, so a drag does not set it again. It stays set until
		// nextFrame, even after release, so a quick tap still counts.
		pressed |= down && !this.down;
		this.down = down;
		this.x = x;
		this.y = y;
	}

	/** The platform reports one pointer, id 0, in the frame in which it went down. */
	public synchronized boolean isValidTouch(int pointerId) {
		return pressed && pointerId == 0;
	}

	public synchronized boolean isTouchedIn(Frame f) {
		// A null frame is never touched. The position is the last one reported, for a lift the
		// point where it lifted.
		return pressed && f != null && f.contains(x, y);
	}

	/** Ends a frame: the press is forgotten. */
	public synchronized void nextFrame() {
		pressed = false;
	}

	public synchronized void reset() {
		down = false;
		// The last position is kept.
		pressed = false;
	}
}
