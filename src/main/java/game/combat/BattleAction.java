/*
 * Resolves one incoming hit on the owning actor. attack first lets a dodge roll cancel the hit.
 * computeDamage then builds the damage from the Buff's range, the owner's defense and a doubling
 * roll, and records the doubling in the attacked field. Back in attack, the hit may knock the
 * owner away from the Buff's actor, the Buff delivers the damage, and a spark whose style depends
 * on attacked is shown.
 */
package game.combat;

import f.a.b.collections.ArrayUtil;
import game.actor2.Actor;
import game.effect.EffectManager;
import game.hud.Renderer;

public class BattleAction {
	private Actor owner;
	
	/**
	 * Set by computeDamage when the damage roll doubles, and read afterwards by attack to choose
	 * the spark style.
	 */
	private boolean attacked;
	
	public BattleAction(Actor owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Picks the dominant axis between the two actors, and a tie goes to the vertical axis. For
	 * example, attacker (10,0) and target (0,2) give distX 10 > 2 and a larger attacker X, so the
	 * result is 3.
	 */
	private static byte directionTo(Actor attacker, Actor target)
	{
		int distX = attacker.getX() - target.getX();
		int distY = attacker.getY() - target.getY();
		if (Math.abs(distX) > Math.abs(distY)) {
			if (attacker.getX() > target.getX()) {
				return 3;
			}
			return 4;
		}
		if (attacker.getY() > target.getY()) {
			return 1;
		}
		return 2;
	}
	
	public void attack(Buff weapon)
	{
		if (!owner.canInteract(weapon)) {
			return;
		}
		
		// When the chance roll on the owner's stat 5 out of 100 passes, only floating text is
		// shown and no damage is applied.
		if ((owner.actionTable != null) &&
				(Renderer.chance(owner.actionTable.getStat(5), 100))) {
			EffectManager.getInstance().addText("闪避", owner.getX(), owner.getY() - owner.getCollisionBox().height, 16776960, 0, 2);
			
			return;
		}
		
		// Reset here, before computeDamage may set it.
		this.attacked = false;
		boolean isCritical = false;
		
		int damage = computeDamage(weapon);
		
		if (damage > 0) {
			isCritical = true;
		}
		
		// Knockback runs only when onInteract agrees, moving the owner by weapon.power away from
		// the Buff's actor.
		if (owner.onInteract(weapon))
		{
			byte dir = directionTo(weapon.getOwner(), this.owner);
			owner.moveAlong(weapon.power, dir);
		}
		
		weapon.applyTo(owner, damage);
		
		// The spark appears only for positive damage and for owners whose type is not 1.
		if ((owner.type != 1) && (isCritical))
		{
			if (this.attacked) {
				EffectManager.getInstance().addSpark(damage, owner.getX(), owner.getY() - 30, (byte)2);
			} else {
				EffectManager.getInstance().addSpark(damage, owner.getX(), owner.getY() - 30, (byte)1);
			}
		}
	}
	
	private int computeDamage(Buff weapon)
	{
		int damage = ArrayUtil.randomInt(weapon.turns, weapon.chance + 1);
		
		if (this.owner.actionTable != null)
		{
			// Defense above weapon.total becomes a percentage cut, so 480 over total gives 30 and
			// 200 damage drops to 140.
			int reduction = Character.damageReduction(this.owner.actionTable.getStat(4) - weapon.total);
			damage = damage * (100 - reduction) / 100;
		}
		
		if (Renderer.chance(weapon.rate, 100))
		{
			this.attacked = true;
			damage <<= 1;
		}
		
		damage = owner.adjustValue(damage, weapon);
		
		owner.onEvent(damage);
		
		return damage;
	}
}
