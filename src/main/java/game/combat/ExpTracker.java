/*
 * Tracks experience toward the next level of a StatusEffect whose priority serves as the level.
 * The Meter's capacity holds the experience needed for the current level and its size holds what
 * has been earned so far. Each gain fills the meter, raises the level and resets the meter as
 * needed, then asks the target to update and apply the levels gained.
 */
package game.combat;

import engine.mobile.kit.util.Meter;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ExpTracker
{
	private Meter expCounter;
	
	private int quadCoef = 1;
	private int linCoef = 1;
	/**
	 * The default coefficients need level² + level + 1 experience to pass each level.
	 */
	private int constCoef = 1;
	
	/**
	 * Starts at 0, so with a level of 0 or more every gain is dropped until setExpLimit is called.
	 */
	private int expLimit;
	
	public void setExpLimit(int newLimit) {
		expLimit = newLimit;
	}
	
	private StatusEffect target;
	
	public ExpTracker(StatusEffect target)
	{
		this.target = target;
		
		this.expCounter = new Meter();
		
		recalcThreshold();
	}
	
	public int getTotalExp() {
		return expCounter.capacity();
	}
	
	public int getExpInLevel() {
		return expCounter.size();
	}
	
	public void gainExp(int amount, int sourceActor)
	{
		// A sourceActor of -1 skips level-difference scaling.
		if (sourceActor != -1) {
			amount = levelDiffScale(amount, sourceActor, target.priority);
		}
		addExp(amount);
	}
	
	private void addExp(int amount)
	{
		// The limit is checked once, on entry.
		if (target.priority >= expLimit) {
			return;
		}
		
		int leftToAdd = amount;
		int levelsGained = 0;
		
		while (leftToAdd > 0)
		{
			int levelTotal = getTotalExp() - getExpInLevel();
			// Remaining room that equals the amount still levels up, leaving the meter at 0. For
			// example, at level 2 with 5 of 7, a gain of 10 uses 2, moves to level 3 (13 needed)
			// and leaves 8 in the meter.
			if (levelTotal > leftToAdd)
			{
				expCounter.add(leftToAdd);
				leftToAdd = 0;
			}
			else
			{
				leftToAdd -= levelTotal;
				levelsGained++;
				levelUp();
			}
		}
		
		if (levelsGained > 0)
		{
			target.update();
			target.apply(levelsGained);
		}
	}
	
	private void levelUp()
	{
		target.priority = (short)(target.priority + 1);
		recalcThreshold();
	}
	
	private void recalcThreshold()
	{
		int newMax = expForLevel(target.priority);
		
		expCounter.setCapacity(newMax);
		expCounter.setSize(0);
	}
	
	/**
	 * Each level of difference shifts the gain by 10 percent, capped at double. Difference 3 turns
	 * 50 into 65, and −10 or below gives 1.
	 */
	public static final int levelDiffScale(int baseExp, int sourceLevel, int targetLevel)
	{
		int diff = sourceLevel - targetLevel;
		if (diff <= -10) {
			return 1;
		}
		
		if (diff >= 10) {
			diff = 10;
		}
		
		return baseExp * (100 + diff * 10) / 100;
	}
	
	public void setGrowth(int quadratic, int linear, int constant)
	{
		this.quadCoef = quadratic;
		this.linCoef = linear;
		this.constCoef = constant;
		
		// Unlike recalcThreshold, this keeps the experience already earned.
		int newMax = expForLevel(target.priority);
		expCounter.setCapacity(newMax);
	}
	
	private final int expForLevel(int level)
	{
		return this.quadCoef * level * level + this.linCoef * level + this.constCoef;
	}
	
	/**
	 * Only the experience within the level is saved, so the level must be restored before load.
	 */
	public void save(DataOutputStream dataStream) throws Exception {
		dataStream.writeInt(this.expCounter.size());
	}
	
	public void load(DataInputStream dataStream) throws Exception {
		recalcThreshold();
		
		int currentExp = dataStream.readInt();
		expCounter.setSize(currentExp);
	}
}
