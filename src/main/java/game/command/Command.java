package game.command;

/**
 * One step of a script's command list. CommandQueue routes it by opcode / 100
 * (0 CommandExecutor, 1-5 the actor found by targetIndex/targetType/targetNum, 6 SceneController,
 * 8 ScreenFader); params are its arguments. next is the index of the following command in the
 * list, -1 at the end; a noWait command is not waited for.
 */
public class Command {
	public int opcode;
	public int[] params;
	public int targetIndex;
	public int targetType;
	public int targetNum;
	public boolean noWait;
	/**
	 * A short, so commands can link only to indices up to 32767.
	 */
	public short next = -1;

	public Command() {
	}

	public Command(int op) {
		this.opcode = op;
	}

	/**
	 * Any non-zero value counts as true.
	 */
	public static boolean toBoolean(int value) {
		return value != 0;
	}

	public static int boolToInt(boolean value) {
		return value ? 1 : 0;
	}
}
