/*
 * Holds one attack's numbers and the actor that made it. BattleAction reads them to roll and
 * deliver damage, and StatModifier records can reshape them first.
 */
package game.combat;

import game.actor2.Actor;
import java.util.Vector;

public class Buff
{
	private Actor owner;
	public int power;
	public int turns;
	public int chance;
	int rate;
	int ticks;
	int total;
	
	/**
	 * Arguments land in fields by position rather than by name: scale goes to power, base to
	 * turns, power to chance, growth to rate, divisor to ticks and poison to total.
	 */
	public Buff(Actor owner, int base, int power, int growth, int divisor, int poison, int scale)
	{
		this.owner = owner;
		
		this.power = scale;
		this.turns = base;
		this.chance = power;
		
		this.rate = growth;
		this.ticks = divisor;
		this.total = poison;
	}
	
	public Buff(Buff other)
	{
		this.owner = other.owner;
		
		this.power = other.power;
		this.turns = other.turns;
		this.chance = other.chance;
		
		this.rate = other.rate;
		this.ticks = other.ticks;
		this.total = other.total;
	}
	
	public Actor getOwner() {
		return this.owner;
	}
	
	/**
	 * Hands the target and the final damage to the owning actor, and does nothing when there is no
	 * owner.
	 */
	void applyTo(Actor actor, int resistance)
	{
		if (owner != null) {
			owner.onHit(actor, resistance);
		}
	}
	
	/**
	 * Every element must be a StatModifier or the cast throws, and a null vector changes nothing.
	 */
	public void applyAll(Vector modifiers)
	{
		if (modifiers == null) {
			return;
		}
		
		for (int i = 0; i < modifiers.size(); i++) {
			applyModifier((StatModifier)modifiers.elementAt(i));
		}
	}
	
	public void applyModifier(StatModifier modifier)
	{
		if (modifier == null) {
			return;
		}
		
		// power takes the flat defense offset, while turns and chance go through the percentage
		// growth.
		this.power = modifier.applyDefense(this.power);
		this.turns = modifier.applyGrowth(this.turns);
		this.chance = modifier.applyGrowth(this.chance);
	}
}
