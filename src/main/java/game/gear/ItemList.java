/*
 * Reads a keyed, ranked list of items, each with a name, a cost and a sell price.
 */
package game.gear;

import game.data2.DataRecord;
import java.io.DataInputStream;

public class ItemList extends DataRecord
{
	public short rank;
	public String[] names;
	public short[] costs;
	public short[] sellPrices;
	
	@Override
	public DataRecord create() {
		return new ItemList();
	}
	
	@Override
	public void read(DataInputStream dataStream) throws Exception {
		this.key = dataStream.readShort();
		
		this.rank = dataStream.readShort();
		
		// The three arrays share this length, and a negative count makes array creation throw.
		short count = dataStream.readShort();
		names = new String[count];
		costs = new short[count];
		sellPrices = new short[count];
		for (int i = 0; i < count; i++) {
			// readUTF expects a two-byte length followed by modified UTF-8.
			names[i] = dataStream.readUTF();
			costs[i] = dataStream.readShort();
			sellPrices[i] = dataStream.readShort();
		}
	}
}
