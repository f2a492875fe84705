package game.command;

import app.tiledata.Board;
import engine.core.system.display.InputState;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial pointers: frame commands (ops 81 and 82) point the registered pointer sprite at a screen
 * area. The primary pointer waits until the area is touched or FIRE is pressed; the secondary one
 * only marks an area and stays until clear.
 */
public class CommandFactory {
	private static Board pointer;
	private static Command primary;
	private static Command secondary;

	private CommandFactory() {
	}

	public static void register(Board board) {
		pointer = board;
	}

	/**
	 * params hold the frame (x, y, width, height), then the pointer action: shown (1/0), action
	 * index, and whether it is waited for (1/0).
	 */
	public static Command createFrameCommand(int op, Frame frame, boolean shown, int action, boolean wait) {
		Command cmd = new Command(op);
		cmd.params = new int[] { frame.x, frame.y, frame.width, frame.height,
				Command.boolToInt(shown), action, Command.boolToInt(wait) };
		cmd.noWait = !wait;
		return cmd;
	}

	public static void executePrimary(Command cmd) {
		primary = cmd;
	}

	public static void executeSecondary(Command cmd) {
		secondary = cmd;
	}

	/**
	 * Checks the given command's frame. On success it also drops the primary pointer, so it stops
	 * being drawn.
	 */
	public static boolean isPrimaryDone(Command cmd) {
		int[] p = cmd.params;
		if (InputState.current.isPressed(KeyCodes.FIRE)
				|| InputState.touch.isTouchedIn(new Frame(p[0], p[1], p[2], p[3]))) {
			primary = null;
			return true;
		}
		return false;
	}

	/**
	 * The secondary never holds up the queue. Its pointer stays drawn until clear().
	 */
	public static boolean isSecondaryDone(Command cmd) {
		return true;
	}

	public static void clear() {
		primary = null;
		secondary = null;
	}

	public static void render(Graphics g) {
		drawPointer(g, primary);
		drawPointer(g, secondary);
	}

	private static void drawPointer(Graphics g, Command cmd) {
		// params[4] is the shown flag. A hidden pointer keeps its command but draws nothing.
		if (cmd == null || pointer == null || cmd.params[4] == 0) {
			return;
		}
		int[] p = cmd.params;
		// Both pointers share one board, so the frame is set again on every draw. nextSub()
		// advances the animation once per render.
		pointer.setPos(p[5]);
		pointer.nextSub();
		// Centred with integer division: x 10 and width 41 give 30.
		pointer.draw(g, p[0] + p[2] / 2, p[1] + p[3] / 2);
	}
}
