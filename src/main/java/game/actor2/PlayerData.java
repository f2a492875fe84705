package game.actor2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The hero's saved state: the map cell, the position in it (Integer.MIN_VALUE = none, so the
 * entry trigger places the hero), the meters, the 14 bonus stats and the finished script events.
 */
public class PlayerData {
	public int mapX;
	public int mapY;
	public int savedX = Integer.MIN_VALUE;
	public int savedY = Integer.MIN_VALUE;
	public int savedFrame;
	public int hp;
	public int mp;
	public int exp;
	public int[] targets = new int[14];
	public int currentIndex;
	public int currentState;
	private Hashtable events = new Hashtable();

	public void init() {
		reset();
		targets = new int[14];
		events.clear();
	}

	/** Drops the saved position, so the next map places the hero by its trigger. */
	public void reset() {
		savedX = Integer.MIN_VALUE;
		savedY = Integer.MIN_VALUE;
	}

	/** State of a script event: 1 once it is over, else 0. */
	public int getEventState(int eventId) {
		Integer state = (Integer) events.get(new Integer(eventId));
		return state == null ? 0 : state.intValue();
	}

	/** Marks a script event as over. */
	public void save(int eventId) {
		events.put(new Integer(eventId), new Integer(1));
	}

	/** Refills the hero's meters from the saved values. */
	public void apply() {
		Hero.getInstance().refreshQueues();
	}

	/**
	 * The field order here is the save format. load() must read the same fields in the same order,
	 * and the record always holds all 14 targets.
	 */
	public void save(DataOutputStream out) throws Exception {
		out.writeInt(mapX);
		out.writeInt(mapY);
		out.writeInt(savedX);
		out.writeInt(savedY);
		out.writeInt(savedFrame);
		out.writeInt(hp);
		out.writeInt(mp);
		out.writeInt(exp);
		for (int i = 0; i < targets.length; ++i) {
			out.writeInt(targets[i]);
		}
		// The count is a short, so the format holds at most 32767 events. The event pairs follow
		// in Hashtable order, which load() does not depend on.
		out.writeShort(events.size());
		for (Enumeration e = events.keys(); e.hasMoreElements();) {
			Integer key = (Integer) e.nextElement();
			out.writeInt(key.intValue());
			out.writeInt(((Integer) events.get(key)).intValue());
		}
	}

	public void load(DataInputStream in) throws Exception {
		mapX = in.readInt();
		mapY = in.readInt();
		savedX = in.readInt();
		savedY = in.readInt();
		savedFrame = in.readInt();
		hp = in.readInt();
		mp = in.readInt();
		exp = in.readInt();
		for (int i = 0; i < targets.length; ++i) {
			targets[i] = in.readInt();
		}
		// Cleared first, so events from an earlier game do not survive the load.
		events.clear();
		for (int n = in.readShort(); n > 0; --n) {
			events.put(new Integer(in.readInt()), new Integer(in.readInt()));
		}
	}
}
