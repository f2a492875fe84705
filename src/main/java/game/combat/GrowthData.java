/*
 * Reads one level-growth record: a key and then 14 interleaved base and growth pairs. Character
 * turns each pair into a stat.
 */
package game.combat;

import game.data2.DataRecord;
import java.io.DataInputStream;

public class GrowthData extends DataRecord
{
	private short[] baseValues = new short[14];
	private short[] growthValues = new short[14];
	
	public void read(DataInputStream dataStream) throws Exception
	{
		this.key = dataStream.readShort();
		for (int i = 0; i < this.baseValues.length; i++) {
			this.baseValues[i] = dataStream.readShort();
			this.growthValues[i] = dataStream.readShort();
		}
	}
	
	int computeStat(int level, int index)
	{
		// A base of 10 and a growth of 3 at level 5 give 25.
		return this.baseValues[index] + this.growthValues[index] * level;
	}
	
	public DataRecord create() {
		return new GrowthData();
	}
}
