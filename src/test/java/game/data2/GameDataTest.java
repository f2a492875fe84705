package game.data2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import f.a.b.collections.ResourceLoader;
import game.gear.ItemList;
import game.gear.SkillData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GameDataTest {

	/** Loads the shipped /r15 tables; a table that fails to parse prints its stack trace. */
	public static void load() {
		// Table loading reads through ResourceLoader, so it has to be enabled before loadAll runs.
		ResourceLoader.setEnabled(true);
		// Standard error is captured so that a stack trace printed by a failing table makes the
		// check below fail.
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err));
		try {
			GameData.loadAll();
		} finally {
			System.setErr(old);
		}
		// An empty capture means no table printed anything while loading.
		assertEquals("", err.toString());
	}

	@Test
	public void loadAllReadsEveryShippedTable() {
		load();
		// Arms load before props, so each starting piece of equipment resolves its own slot.
		int[] equipment = { 1001, 2001, 3001, 4001, 5001 };
		boolean[] slots = new boolean[5];
		for (int i = 0; i < equipment.length; i++) {
			PropType p = GameData.getProp(equipment[i]);
			assertEquals(50, p.type);
			// There are five flags and five starting pieces, so every slot index 0..4 has to come
			// up exactly once.
			slots[p.arm.getSlotIndex()] = true;
		}
		for (int i = 0; i < slots.length; i++) {
			assertTrue("slot " + i, slots[i]);
		}
		assertNull(GameData.getProp(7001).arm);
		assertEquals(3, GameData.getProp(7001).type);
		assertEquals(5, GameData.getProp(7002).type);

		short[] stock = GameData.getShop(1).itemIds;
		assertEquals(8, stock.length);
		for (int i = 0; i < stock.length; i++) {
			assertNotNull(GameData.getProp(stock[i]));
		}
		// Gift boxes open a package of items.
		for (int id = 12001; id <= 12004; id++) {
			PropType gift = GameData.getProp(id);
			assertEquals(11, gift.type);
			// Here a gift's cooldown field holds the id of the package it opens.
			PackageEntry e = (PackageEntry) GameData.getPackage(gift.cooldown).filterAvailable().elementAt(0);
			assertNotNull(GameData.getProp(e.getItemId()));
		}

		for (int id = 1; id <= 2; id++) {
			EnemyData enemy = GameData.getEnemy(id);
			assertTrue(enemy.effects.size() > 0);
			// An enemy's attack is the id of a grow expression and its defense is the id of a
			// package.
			assertNotNull(GameData.getGrowExpression(enemy.attack));
			assertNotNull(GameData.getPackage(enemy.defense));
		}

		PlayerType hero = (PlayerType) GameData.players.get(1);
		assertTrue(hero.slots.size() >= 4);
		assertTrue(hero.width > 0 && hero.height > 0 && hero.depth > 0);
		assertNotNull(GameData.getGrowExpression(1));

		// Every tree entry has its skill file; the link keys 1 and 2 are used once in each tab.
		ItemList tree = GameData.getSkillTree(1);
		int[] keys = new int[3];
		int actions = 0;
		for (int i = 0; i < tree.names.length; i++) {
			SkillData skill = GameData.getSkill(tree.names[i]);
			assertTrue(skill.steps.size() > 0);
			// The row is the entry's tab, from costs 0..2; the bit is its link key, from
			// sellPrices.
			keys[tree.costs[i]] |= 1 << tree.sellPrices[i];
			actions |= 1 << skill.actionType;
		}
		// 6 is bits 1 and 2, so link keys 1 and 2 both appear in every tab.
		assertEquals(6, keys[0] & keys[1] & keys[2]);
		// multi-target, walk, cast and summon
		assertEquals(30, actions & 30);

		assertEquals(100, GameData.hpPercent);
		assertTrue(GameData.scaleX(1, 1) > 0 && GameData.scaleY(1, 1) > 0);
	}
}
