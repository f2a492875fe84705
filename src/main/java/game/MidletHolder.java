package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas, passes pause and resume to it, and ends the application.
 */
public class MidletHolder extends MIDlet {

	private static MidletHolder instance;
	private GameCanvas canvas;

	public MidletHolder() {
		// getInstance returns null until the platform constructs the MIDlet.
		instance = this;
	}

	public static MidletHolder getInstance() {
		return instance;
	}

	protected void startApp() {
		// startApp runs again after a pause, so the canvas is made only once.
		if (canvas == null) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
		} else {
			canvas.onResume();
		}
	}

	protected void pauseApp() {
		if (canvas != null) {
			canvas.onPause();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stop();
		}
	}

	/** Ends the application. */
	public void start() {
		// notifyDestroyed does not call destroyApp, so the canvas is stopped first.
		destroyApp(true);
		notifyDestroyed();
	}
}
