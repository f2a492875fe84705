/*
 * Reads a fixed record of a start time, a duration and a one-byte kind. Unlike the other records,
 * it reads no key.
 */
package game.gear;

import game.data2.DataRecord;
import java.io.DataInputStream;

public class RewardData extends DataRecord
{
	public int startTime;
	public int duration;
	public byte kind;
	
	@Override
	public DataRecord create() {
		return new RewardData();
	}
	
	@Override
	public void read(DataInputStream dataStream) throws Exception {
		this.startTime = dataStream.readInt();
		this.duration = dataStream.readInt();
		this.kind = dataStream.readByte();
	}
}
