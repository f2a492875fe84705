package game.command;

import java.util.Vector;

/**
 * The commands of one script block, run from index 0 by CommandQueue. The state is 0 while the
 * current command has not been dispatched and 1 once it has (waiting for it to finish).
 */
public class CommandList {
	private Vector commands;
	private int index;
	private byte state;
	private boolean finished;

	/** The capacity only sizes the first allocation; the list grows as commands are set. */
	public CommandList(int capacity) {
		// Vector rejects a negative capacity, so any capacity of 0 or less falls back to 8.
		commands = new Vector(capacity > 0 ? capacity : 8);
	}

	public void set(int i, Command cmd) {
		if (i >= commands.size()) {
			// Skipped indices are padded with null, and get() returns null for them.
			commands.setSize(i + 1);
		}
		commands.setElementAt(cmd, i);
	}

	public Command get(int i) {
		return (Command) commands.elementAt(i);
	}

	public int size() {
		return commands.size();
	}

	public byte getState() {
		return state;
	}

	public Command current() {
		return get(index);
	}

	/** Marks the current command as dispatched. */
	public void step() {
		state = 1;
	}

	public void jumpTo(int i) {
		index = i;
		// State returns to 0, so the command at the new index gets dispatched.
		state = 0;
	}

	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}
}
