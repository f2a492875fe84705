/*
 * Holds a percentage growth, a flat bonus and a defense offset, which Buff applies to its numbers.
 */
package game.combat;

import game.data2.DataRecord;
import java.io.DataInputStream;

public class StatModifier extends DataRecord
{
	private short growthPct;
	private byte defense;
	/**
	 * Starts at 0 unless read.
	 */
	private short bonus;
	
	public StatModifier() {
		this.growthPct = 100;
		this.defense = 0;
	}
	
	public int applyDefense(int base) {
		return base + this.defense;
	}
	
	/**
	 * With a growthPct of 0 only the bonus is added. Otherwise base 20, 50 percent and bonus 3
	 * give 33, and the default of 100 doubles the base.
	 */
	public int applyGrowth(int base)
	{
		int result = base + base * this.growthPct / 100 + this.bonus;
		
		result = this.growthPct == 0 ? base + this.bonus : base + base * this.growthPct / 100 + this.bonus;

		return result;
	}
	
	public DataRecord create()
	{
		return new StatModifier();
	}
	
	/**
	 * The stream order is percent, bonus, then defense byte.
	 */
	public void read(DataInputStream dataStream) throws Exception {
		this.growthPct = dataStream.readShort();
		this.bonus = dataStream.readShort();
		this.defense = dataStream.readByte();
	}
}
