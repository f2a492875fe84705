/*
 * Reads one item record from a binary stream in a fixed field order: a byte, two shorts, a byte,
 * then an int array through the inherited readInts. create supplies fresh instances of the record
 * type.
 */
package game.data;

import game.data2.DataRecord;

import java.io.DataInputStream;

public class ItemRecord extends DataRecord {
	public byte kind;
	public short width;
	public short height;
	public byte layer;
	public int[] frames;
	public ItemRecord() {
	}

	public DataRecord create() {
		return new ItemRecord();
	}

	
	public void read(DataInputStream input) throws Exception {
		kind = input.readByte();
		width = input.readShort();
		height = input.readShort();
		layer = input.readByte();
		frames = readInts(input);
	}
}
