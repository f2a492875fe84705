package engine.core.system.input;

/**
 * Key state of the canvas: the keys down now, and the keys pressed since the last frame.
 */
public class KeyTracker {

	private long down;
	private long pressed;
	/**
	 * The keys a handler has taken; isDown, isPressed and anyPressed ignore them.
	 */
	private long consumed;

	public synchronized void press(long bit) {
		down |= bit;
		// Pressed is set as well, so a press and release between two frames still counts in that
		// frame.
		pressed |= bit;
	}

	public synchronized void release(long bit) {
		down &= ~bit;
	}

	/** True while one of the keys of the mask is down. */
	public synchronized boolean isDown(long mask) {
		return (down & mask & ~consumed) != 0;
	}

	/** True in the frame in which one of the keys of the mask went down. */
	public synchronized boolean isPressed(long mask) {
		return (pressed & mask & ~consumed) != 0;
	}

	public synchronized boolean anyPressed() {
		return (pressed & ~consumed) != 0;
	}

	/** The keys of the mask count as up until they are pressed again. */
	public synchronized void consume(long mask) {
		// Only keys down or pressed are marked, so consuming an idle key does not swallow its next
		// press.
		consumed |= mask & (down | pressed);
	}

	/** Ends a frame: the presses are forgotten, released keys are no longer consumed. */
	public synchronized void nextFrame(KeyTracker previous) {
		previous.down = down;
		previous.pressed = pressed;
		pressed = 0;
		// A held key stays consumed until it is released.
		consumed &= down;
	}

	public synchronized void reset() {
		down = 0;
		pressed = 0;
		consumed = 0;
	}
}
