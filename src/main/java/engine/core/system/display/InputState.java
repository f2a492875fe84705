package engine.core.system.display;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import engine.core.system.input.KeyCodes;
import engine.core.system.input.KeyTracker;
import engine.core.system.input.TouchState;

/**
 * The full-screen canvas base of the game: a frame thread repaints every frameTicks ms and paints
 * through paintScreen, which updates the game itself; keys and the pointer are kept in the static
 * current and touch states.
 */
public abstract class InputState extends Canvas implements Runnable {

	/** Milliseconds per frame. */
	public static int frameTicks = 60;
	/** Keys of this frame, and of the frame before. */
	public static final KeyTracker current = new KeyTracker();
	/**
	 * Copied from current by endFrame before the presses are cleared, so it holds the keys of the
	 * frame just painted.
	 */
	public static final KeyTracker previous = new KeyTracker();
	public static final TouchState touch = new TouchState();
	/** The graphics of the frame being painted. */
	public static Graphics graphics;
	/** The key code of the last key pressed. */
	public static int lastKey;

	/** A key or pointer event waiting for the game; dropped on pause and resume. */
	protected Object pendingInput;
	private Thread loop;

	protected InputState() {
		setFullScreenMode(true);
	}

	protected abstract void update();

	protected abstract void paintScreen(Graphics g);

	protected void showNotify() {
		// showNotify runs each time the canvas is shown, so the null check keeps a single frame
		// thread. After stop() clears loop, the next show starts a new one.
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void run() {
		// stop() or a newer thread in loop ends this one after its current frame.
		while (loop == Thread.currentThread()) {
			long start = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			// With frameTicks 60 and a 45 ms frame, it sleeps 15 ms. A frame of 59 ms or more
			// still sleeps 1 ms.
			long rest = frameTicks - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Ends the frame thread. */
	public void stop() {
		loop = null;
	}

	protected void paint(Graphics g) {
		graphics = g;
		paintScreen(g);
		// Runs after paintScreen, so the whole update sees this frame's presses and taps.
		endFrame();
	}

	/** Ends a frame: the key presses and the tap of this frame are forgotten. */
	public static void endFrame() {
		current.nextFrame(previous);
		touch.nextFrame();
	}

	protected void keyPressed(int keyCode) {
		lastKey = keyCode;
		current.press(keyBit(keyCode));
	}

	protected void keyReleased(int keyCode) {
		current.release(keyBit(keyCode));
	}

	protected void pointerPressed(int x, int y) {
		touch.set(true, x, y);
	}

	protected void pointerDragged(int x, int y) {
		touch.set(true, x, y);
	}

	protected void pointerReleased(int x, int y) {
		touch.set(false, x, y);
	}

	/** The KeyCodes bit of a key code; 0 for keys the game does not use. */
	protected long keyBit(int keyCode) {
		// Digits take consecutive bits: key 5 gives NUM0 << 5.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return KeyCodes.NUM0 << (keyCode - KEY_NUM0);
		}
		switch (keyCode) {
		case KEY_STAR:
			return KeyCodes.STAR;
		case KEY_POUND:
			return KeyCodes.POUND;
		// These codes are matched before getGameAction, so they always give the soft keys and
		// clear and never a game action.
		case -6:
			return KeyCodes.SOFT_LEFT;
		case -7:
			return KeyCodes.SOFT_RIGHT;
		case -8:
			return KeyCodes.CLEAR;
		}
		int action;
		// getGameAction throws IllegalArgumentException for a code that is not a key. Such keys
		// give 0, which no mask matches.
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (action) {
		case UP:
			return KeyCodes.PAD_UP;
		case DOWN:
			return KeyCodes.PAD_DOWN;
		case LEFT:
			return KeyCodes.PAD_LEFT;
		case RIGHT:
			return KeyCodes.PAD_RIGHT;
		case FIRE:
			return KeyCodes.PAD_FIRE;
		}
		return 0;
	}
}
