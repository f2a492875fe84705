package game;

/**
 * A dialogue entry's portrait: sprite id, side (kinds 1-2 left, 3-4 right), mirroring and frame.
 */
public class StageEntry {

	public int spriteId;
	public byte kind;
	public boolean flipped;
	public byte facing;
}
