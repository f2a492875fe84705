package game.world;

import java.io.DataInputStream;

/**
 * An entry point of a map: where an actor is placed and which way it faces.
 */
public class Trigger {
	public short id;
	public short x;
	public short y;
	/**
	 * This is read as a signed byte, so stored values above 127 come out negative.
	 */
	public byte direction;

	/** Record: short id, short x, short y, byte direction. */
	public void load(DataInputStream in) throws Exception {
		id = in.readShort();
		x = in.readShort();
		y = in.readShort();
		direction = in.readByte();
	}
}
