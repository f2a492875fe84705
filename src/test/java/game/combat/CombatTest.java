/*
 * Checks combat arithmetic on hand-built data. Fighter stands in as an actor that accepts every
 * buff and records the damage it takes and deals; growth and mod write the binary records that
 * GrowthData.read and StatModifier.read parse, so stats and modifiers come from exact numbers. The
 * tests cover damage rolls through defense, penetration and critical hits, derived stats and the
 * dodge cap, modifier scaling of a buff, levelling over the shipped experience curve, and
 * equipment that changes stats until it wears out.
 */
package game.combat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.actor2.Actor;
import game.actor2.Item;
import game.data2.GameData;
import game.data2.GameDataTest;
import game.data2.PlayerType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

public class CombatTest {

	/** A hero-type actor (no damage sparks) that records the damage it takes and deals. */
	static class Fighter extends Actor {
		int taken = -1;
		int dealt = -1;

		/**
		 * With null stats no action table is built, so the fighter has no defense and takes the
		 * roll as it is.
		 */
		Fighter(int[] stats) throws Exception {
			type = 1;
			if (stats != null) {
				actionTable = new Character(this, growth(stats));
			}
		}

		protected void applyFacing(byte previous, byte direction) {
		}

		public boolean canInteract(Buff buff) {
			return true;
		}

		public void onEvent(int damage) {
			taken = damage;
		}

		public void onHit(Actor target, int damage) {
			dealt = damage;
		}
	}

	/**
	 * Stands in for the level effect: ExpTracker reads and raises priority as the level, and the
	 * number of levels gained adds up in ups.
	 */
	static class Level extends StatusEffect {
		int ups;

		public void update() {
		}

		public void apply(int levels) {
			ups += levels;
		}
	}

	private static DataInputStream in(ByteArrayOutputStream bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/** Level-independent stats. */
	static GrowthData growth(int[] stats) throws Exception {
		// The stream holds a short 1, then 14 pairs of shorts, each stat value followed by zero;
		// stats needs at least 14 entries.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(1);
		for (int i = 0; i < 14; i++) {
			out.writeShort(stats[i]);
			out.writeShort(0);
		}
		GrowthData g = new GrowthData();
		g.read(in(bytes));
		return g;
	}

	static StatModifier mod(int growth, int bonus, int defense) throws Exception {
		// Written in the order StatModifier.read takes them: a percent scale, an added amount,
		// then one byte added to the buff's knockback.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(growth);
		out.writeShort(bonus);
		out.writeByte(defense);
		StatModifier m = new StatModifier();
		m.read(in(bytes));
		return m;
	}

	private static int[] stat(int index, int value) {
		int[] s = new int[14];
		s[index] = value;
		return s;
	}

	@Test
	public void attackRollsDamageThroughDefenseAndCrit() throws Exception {
		Fighter attacker = new Fighter(null);
		Fighter target = new Fighter(stat(4, 160));
		// Defense 160 takes 10 percent off.
		new BattleAction(target).attack(new Buff(attacker, 50, 50, 0, 0, 0, 0));
		assertEquals(45, target.taken);
		assertEquals(45, attacker.dealt);
		// Penetration cancels the defense, and a certain critical hit doubles.
		new BattleAction(target).attack(new Buff(attacker, 50, 50, 100, 0, 160, 0));
		assertEquals(100, target.taken);
		// The roll covers both ends of the range.
		Fighter bare = new Fighter(null);
		boolean top = false;
		// 300 rolls of a 10 to 12 range must stay inside it and hit 12 at least once, so the top
		// end is inclusive.
		for (int i = 0; i < 300; i++) {
			new BattleAction(bare).attack(new Buff(attacker, 10, 12, 0, 0, 0, 0));
			assertTrue(bare.taken >= 10 && bare.taken <= 12);
			top |= bare.taken == 12;
		}
		assertTrue(top);
		// Reduction is held between 0 and 75 percent, as these two extremes show.
		assertEquals(75, Character.damageReduction(5000));
		assertEquals(0, Character.damageReduction(-16));
	}

	@Test
	public void statBlockAddsStrengthAndCapsDodge() throws Exception {
		int[] s = new int[14];
		s[0] = 20;
		s[1] = 400;
		s[2] = 10;
		s[3] = 5;
		s[5] = 20;
		// Derived values differ from the raw shorts: stat 2 reads 30 from 10, stat 3 reads 15 from
		// 5, and stat 5 reads 60 from 20; a stat 5 of 90 alone is held at 75.
		Character c = new Fighter(s).actionTable;
		assertEquals(30, c.getStat(2));
		assertEquals(15, c.getStat(3));
		assertEquals(60, c.getStat(5));
		assertEquals(75, new Fighter(stat(5, 90)).actionTable.getStat(5));
	}

	@Test
	public void modifiersScaleTheDamageRangeAndAddKnockback() throws Exception {
		Buff buff = new Buff(null, 10, 20, 0, 0, 0, 3);
		// Range 10 to 20 scaled by 150 percent plus 2 gives 17 and 32, and knockback 3 plus 4
		// gives 7. The next two then give 17 times 2 plus 1 is 35, 32 times 2 plus 1 is 65, and
		// knockback 8; null lists and modifiers change nothing, and the copy keeps the values.
		buff.applyModifier(mod(50, 2, 4));
		assertEquals(7, buff.power);
		assertEquals(17, buff.turns);
		assertEquals(32, buff.chance);
		Vector v = new Vector();
		v.addElement(mod(100, 0, 1));
		v.addElement(mod(0, 1, 0));
		buff.applyAll(v);
		buff.applyAll(null);
		buff.applyModifier(null);
		Buff copy = new Buff(buff);
		assertEquals(8, copy.power);
		assertEquals(35, copy.turns);
		assertEquals(65, copy.chance);
	}

	@Test
	public void expLevelsUpOverTheShippedCurve() {
		GameDataTest.load();
		PlayerType hero = (PlayerType) GameData.players.get(1);
		Level level = new Level();
		level.priority = 1;
		// The tracker raises the Level effect, so its priority and ups show each level gained.
		ExpTracker exp = new ExpTracker(level);
		exp.setExpLimit(99);
		exp.setGrowth(hero.width, hero.height, hero.depth);
		int need = exp.getTotalExp();
		// One short of the total stays at level 1; 6 more reach level 2 with need minus 1 plus 6
		// minus need, or 5, carried into the new level.
		exp.gainExp(need - 1, -1);
		assertEquals(1, level.priority);
		exp.gainExp(6, -1);
		assertEquals(2, level.priority);
		assertEquals(5, exp.getExpInLevel());
		assertEquals(1, level.ups);
		assertTrue(exp.getTotalExp() > need);
		// One large gain carries over several levels; at the limit nothing more is added.
		exp.gainExp(100000, -1);
		assertTrue(level.priority > 3);
		level.priority = 99;
		int held = exp.getExpInLevel();
		exp.gainExp(1000, -1);
		assertEquals(held, exp.getExpInLevel());
		// 100 scales to 130 at 5 against 2, is held at 200 at 30 against 2, and drops to 1 at 2
		// against 12.
		assertEquals(130, ExpTracker.levelDiffScale(100, 5, 2));
		assertEquals(200, ExpTracker.levelDiffScale(100, 30, 2));
		assertEquals(1, ExpTracker.levelDiffScale(100, 2, 12));
	}

	@Test
	public void equippingAndWearingOutChangesStats() throws Exception {
		GameDataTest.load();
		Fighter hero = new Fighter(new int[14]);
		hero.sensor = new EquipSlots(hero);
		// An empty slot hands back null, and item 1001 lifts stat 2 from 0 to 8; a replacement
		// hands back the item it displaced.
		assertNull(hero.sensor.replaceSlot(new Item(1001)));
		assertEquals(8, hero.actionTable.getStat(2));
		Item better = new Item(1002);
		better.level = 2;
		assertEquals(1001, hero.sensor.replaceSlot(better).itemData.key);
		// Level 2 scales the sword's 16 by 126 percent.
		assertEquals(20, hero.actionTable.getStat(2));
		// Each hit dealt wears the weapon by one; worn out, it adds nothing.
		for (int i = 0; i < 100; i++) {
			hero.sensor.useFirstSlot();
		}
		// Worn out, stat 2 falls to the fighter's own 0, not to 8, since item 1001 was swapped
		// out.
		assertTrue(better.isExhausted());
		assertEquals(0, hero.actionTable.getStat(2));
	}
}
