package engine.core.system.ui;

/**
 * The control mode the game is played in; GameCanvas sets 2 at start.
 */
public final class Controller {

	private static int mode;

	/**
	 * Overwrites the mode; any int is accepted.
	 */
	public static void setMode(int m) {
		mode = m;
	}

	private Controller() {
	}
}
