/*
 * Caches an actor's 14 stats at two levels. recompute rebuilds computedStats when statsDirty is
 * set, from GrowthData at the current level (priority) plus the host's target and sensor totals,
 * then adds a bonus and caps stat 5. update copies the result into currentStats when dirty is set
 * and notifies the host. getStat runs both steps on every read, so markDirty forces a full rebuild
 * while markStale only re-copies.
 */
package game.combat;

import game.actor2.Actor;

public class Character extends StatusEffect
{
	private Actor host;
	private GrowthData baseStats;
	
	public boolean statsDirty = true;
	public boolean dirty = true;
	
	private int[] currentStats;
	private int[] computedStats;
	
	private int tick;
	
	public Character(Actor host, GrowthData baseStats)
	{
		this.host = host;
		this.baseStats = baseStats;
		
		this.currentStats = new int[14];
		this.computedStats = new int[14];
	}
	
	public int getStat(int index)
	{
		update();
		return this.currentStats[index];
	}
	
	/**
	 * The value lasts only until the next copy, which happens on the next update after any
	 * markDirty or markStale.
	 */
	public void setStat(int index, int value) {
		this.currentStats[index] = value;
	}
	
	public int getBaseStat(int index) {
		return this.computedStats[index];
	}
	
	public void update()
	{
		recompute();
		if (this.dirty)
		{
			this.dirty = false;
			
			for (int i = 0; i < this.currentStats.length; i++) {
				this.currentStats[i] = this.computedStats[i];
			}
			
			this.host.onUpdate();
		}
	}
	
	public void advanceTick()
	{
		tick += 1;
		// Every 30th call passes stats 12 and 13 to the host.
		if (tick % 30 == 0)
		{
			this.host.onChange(getStat(12));
			this.host.onSpecial(getStat(13));
		}
	}
	
	private void recompute()
	{
		if (this.statsDirty)
		{
			this.statsDirty = false;
			
			for (int i = 0; i < this.computedStats.length; i++) {
				this.computedStats[i] = this.baseStats.computeStat(this.priority, i);
			}
			
			int[] equipTotals = this.host.getTargets();
			if (equipTotals != null) {
				ArrayMath.addInto(this.computedStats, equipTotals);
			}
			
			if (this.host.sensor != null)
			{
				int[] slotTotals = this.host.sensor.getTotals();
				ArrayMath.addInto(this.computedStats, slotTotals);
			}
			
			applyBonus();
			capRate();
		}
	}
	
	private final void capRate()
	{
		// Adds a tenth of stat 1 to stat 5 and caps the sum at 75, so stat 1 of 300 and stat 5 of
		// 10 give 40.
		int rate = this.computedStats[1] / 10 + this.computedStats[5];
		if (rate > 75) {
			rate = 75;
		}
		this.computedStats[5] = rate;
	}
	
	private final void applyBonus()
	{
		// Stat 2 gains all of stat 0 and stat 3 gains half of it, so stat 0 of 25 adds 25 and 12.
		int primaryBonus = this.computedStats[0] / 1;
		int secondaryBonus = this.computedStats[0] / 2;
		
		this.computedStats[2] += primaryBonus;
		this.computedStats[3] += secondaryBonus;
	}
	
	/**
	 * Each 16 points of positive defense cut 1 percent, reaching the 75 cap at 1200. A value of 0
	 * or less gives no cut.
	 */
	public static final int damageReduction(int defense)
	{
		int reduction = 0;
		if (defense > 0)
		{
			reduction = defense >> 4;
			if (reduction > 75) {
				reduction = 75;
			}
		}
		
		return reduction;
	}
	
	/**
	 * Called after levels are gained, so the next read rebuilds the stats at the new level.
	 */
	public void apply(int levelDiff)
	{
		markDirty();
		this.host.onTick(levelDiff);
	}
	
	public void markDirty()
	{
		this.statsDirty = true;
		this.dirty = true;
	}
	
	public void markStale()
	{
		this.dirty = true;
	}
}
