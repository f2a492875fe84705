package game;

import javax.microedition.lcdui.Display;

/**
 * Vibrates the device through the display of the running MIDlet.
 */
public class Vibrator {

	private static Vibrator instance;

	public static Vibrator getInstance() {
		if (instance == null) {
			instance = new Vibrator();
		}
		return instance;
	}

	private Vibrator() {
	}

	public void vibrate(int duration) {
		// Needs the MIDlet instance. A duration of 0 milliseconds stops a running vibration.
		Display.getDisplay(MidletHolder.getInstance()).vibrate(duration);
	}
}
