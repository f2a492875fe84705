package options;

/**
 * Play options; fast move makes the hero walk at a fixed 8 pixels a step.
 */
public class GameOptions {
	private static GameOptions instance;
	public boolean fastMove;

	public static GameOptions getInstance() {
		if (instance == null) {
			// Made on the first request; later calls return the same object.
			instance = new GameOptions();
		}
		return instance;
	}

	public boolean isFastMove() {
		return fastMove;
	}
}
