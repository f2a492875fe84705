package app.script;

import f.a.b.collections.SpriteSheet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Runs .sse scripts: each is a list of calls of the functions registered in
 * ScriptCommandDispatcher, made in order through dispatcher.execute; the function reads its
 * arguments with getIntArg / getStringArg and answers with setReturnValue.
 *
 * The .sse file (big-endian, as DataInputStream reads it; written by tools/gen_scripts.py):
 *   short count, then count calls, each:
 *     UTF   name   the registered function name (any case)
 *     byte  argc   then argc arguments, each a byte tag and its value:
 *                  0 = int (int), 1 = string (UTF)
 *     short skip   0 = a plain call; n > 0: when the call returned 0, the next n calls are
 *                  skipped; n < 0: when it returned non-zero, the next -n calls are skipped
 */
public class ScriptContext {
	/** The status of a loaded script that run may start. */
	public static final int READY = 5;
	private ScriptCommandDispatcher dispatcher;
	/** Loaded scripts by id: Object[] {String[] names, Object[][] args, short[] skips}; null = free. */
	private Vector scripts = new Vector();
	/**
	 * Kept the same length as scripts: one Integer per slot, null while the slot is free.
	 */
	private Vector status = new Vector();
	/**
	 * -1 makes run begin at call 0, since it advances before each call.
	 */
	private int current = -1;
	private Object[] args;
	private int returnValue;

	public void reset() {
		scripts.removeAllElements();
		status.removeAllElements();
		current = -1;
		args = null;
	}

	public void setDispatcher(ScriptCommandDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/** Reads a script into a free slot and returns its id, or -1 when the data is not a script. */
	public int load(SpriteSheet data) {
		String[] names;
		Object[][] callArgs;
		short[] skips;
		try {
			DataInputStream in = new DataInputStream(data.openStream());
			// A negative count fails at the array size and the load answers -1.
			int count = in.readShort();
			names = new String[count];
			callArgs = new Object[count][];
			skips = new short[count];
			for (int i = 0; i < count; i++) {
				// Names are upper-cased here, so the case in the file does not matter.
				names[i] = in.readUTF().toUpperCase();
				callArgs[i] = new Object[in.readByte()];
				for (int j = 0; j < callArgs[i].length; j++) {
					// Any tag other than 0 is read as a string.
					callArgs[i][j] = in.readByte() == 0 ? (Object) new Integer(in.readInt()) : in.readUTF();
				}
				skips[i] = in.readShort();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed read takes no slot.
			return -1;
		}
		// The lowest free slot is reused, so ids of loaded scripts never shift.
		int id = 0;
		while (id < scripts.size() && scripts.elementAt(id) != null) {
			id++;
		}
		if (id == scripts.size()) {
			scripts.addElement(null);
			// status grows with scripts. A new slot's status is null, so run refuses it until
			// setStatus marks it READY.
			status.addElement(null);
		}
		scripts.setElementAt(new Object[] { names, callArgs, skips }, id);
		return id;
	}

	public void setStatus(int id, int value) {
		if (id >= 0 && id < status.size()) {
			status.setElementAt(new Integer(value), id);
		}
	}

	/** The index of the call last made; run goes on from the one after it. */
	public void setCurrent(int index) {
		current = index;
	}

	/** Makes the calls of a ready script (status 5) from the current one on, then frees its slot. */
	public void run(int id) {
		if (id < 0 || id >= scripts.size() || !new Integer(READY).equals(status.elementAt(id))) {
			return;
		}
		Object[] script = (Object[]) scripts.elementAt(id);
		String[] names = (String[]) script[0];
		Object[][] callArgs = (Object[][]) script[1];
		short[] skips = (short[]) script[2];
		// The args of an outer run are saved and restored after this script's calls.
		Object[] outerArgs = args;
		while (++current < names.length) {
			args = callArgs[current];
			// A function that never sets a return value counts as returning 0.
			returnValue = 0;
			dispatcher.execute(id, dispatcher.lookupId(names[current]));
			int skip = skips[current];
			if (skip > 0 && returnValue == 0 || skip < 0 && returnValue != 0) {
				// The loop's own increment then steps past the skipped calls, e.g. at call 2 with
				// skip 3 and return 0, the next call made is 6. A skip past the end ends the
				// script.
				current += Math.abs(skip);
			}
		}
		args = outerArgs;
		current = -1;
		// The script runs once; its id may be handed to the next load.
		scripts.setElementAt(null, id);
		status.setElementAt(null, id);
	}

	public int getIntArg(int i) {
		return ((Integer) args[i]).intValue();
	}

	public String getStringArg(int i) {
		return (String) args[i];
	}

	public void setReturnValue(int value) {
		returnValue = value;
	}
}
