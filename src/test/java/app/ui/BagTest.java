/*
 * Tests the bag's item rules against the shared hero and InventoryManager, driving BagScreen by
 * key presses or calling ItemActions directly. Nothing is cleared between tests, so counts are
 * compared with values read before acting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.core.system.input.KeyCodes;
import game.MapData;
import game.TestFrames;
import game.actor2.Hero;
import game.actor2.Item;
import game.data2.PropType;

/** The bag screen (背包) and its item rules. */
public class BagTest {

	private static Hero hero;

	@BeforeClass
	public static void boot() {
		TestFrames.boot();
		hero = Hero.getInstance();
	}

	private static InventoryManager bag() {
		return InventoryManager.getInstance();
	}

	private static int count(int id) {
		return bag().countItems(id, 0);
	}

	private static Item add(int id, int count) {
		Item item = MapData.createSprite(id);
		bag().addItem(item, count);
		return item;
	}

	/** Opens the bag on the tab and cell where item's stack is, opens its menu and picks option n. */
	private static void choose(int tab, Item item, int option) {
		BagScreen screen = BagScreen.getInstance();
		bag().reopenCursor();
		screen.init();
		for (int i = 0; i < tab; i++)
			TestFrames.press(screen, KeyCodes.KEY_DOWN);
		TestFrames.press(screen, KeyCodes.KEY_RIGHT);
		GridCell[] cells = ((ItemGrid[]) TestFrames.get(bag(), "bags"))[tab].getCells();
		int cell = 0;
		// Finds the cell holding this exact item object; it runs past the end and throws if the
		// tab has no such stack.
		while (cells[cell].getItem() != item)
			cell++;
		// The grid is four cells wide: cell 6 takes one DOWN and two RIGHT presses.
		for (int i = 0; i < cell / 4; i++)
			TestFrames.press(screen, KeyCodes.KEY_DOWN);
		for (int i = 0; i < cell % 4; i++)
			TestFrames.press(screen, KeyCodes.KEY_RIGHT);
		// OK opens the item's menu; option DOWN presses pick the entry and the second OK runs it.
		TestFrames.press(screen, KeyCodes.KEY_OK);
		for (int i = 0; i < option; i++)
			TestFrames.press(screen, KeyCodes.KEY_DOWN);
		TestFrames.press(screen, KeyCodes.KEY_OK);
	}

	@Test
	public void potionUseRestoresHpAndIsRefusedWithItsReasonWhenFull() {
		add(7001, 2);
		Item potion = ((GridCell) bag().findItems(7001).elementAt(0)).getItem();
		// With the value raised by getExtraA first, the potion use is refused: the count stays and
		// CardDetailView shows the reason.
		hero.onChange(hero.getExtraA());
		int potions = count(7001);
		choose(5, potion, 0);
		assertEquals(potions, count(7001));
		assertTrue(CardDetailView.getInstance().isVisible());
		// After halving, one use takes one potion and adds getExtraA * 30 / 100, e.g. 60 when
		// getExtraA is 200.
		hero.onChange(-hero.getExtraA() / 2);
		int hp = hero.getDefaultValue();
		choose(5, potion, 0);
		assertEquals(potions - 1, count(7001));
		assertEquals(hp + hero.getExtraA() * 30 / 100, hero.getDefaultValue());
	}

	@Test
	public void upgradeWith8101RaisesOrResetsTheLevelUsingOneStone() {
		Item boots = add(4001, 1);
		int stones = count(8101);
		PropType stone = add(8101, 2).itemData;
		int chance = stone.cooldown;
		// cooldown serves as the stone's success chance: 100 forces the upgrade to level 1 and 0
		// forces a failure that resets the level to 0; each try uses one of the two stones added.
		// The old value is put back at the end.
		stone.cooldown = 100;
		ItemActions.upgradeItem(boots);
		assertEquals(1, boots.level);
		assertEquals(stones + 1, count(8101));
		stone.cooldown = 0;
		ItemActions.upgradeItem(boots);
		assertEquals(0, boots.level);
		assertEquals(stones, count(8101));
		stone.cooldown = chance;
	}

	@Test
	public void repairWith8102RestoresDurability() {
		// Empties every 8102 stack so the first refresh has no jewel to use.
		Vector jewels = bag().findItems(8102);
		for (int i = 0; i < jewels.size(); i++)
			((GridCell) jewels.elementAt(i)).setCount(0);
		Item hat = add(2001, 1);
		// A usage of 30 leaves the hat not ready until a jewel is spent on it.
		hat.setUsage(30);
		ItemActions.refreshItem(hat);
		assertFalse(hat.isReady());
		add(8102, 1);
		ItemActions.refreshItem(hat);
		assertTrue(hat.isReady());
		assertEquals(0, count(8102));
	}

	@Test
	public void usingASwordEquipsItAndCompareShowsItBesideTheOneGivenBack() {
		Item old = MapData.createSprite(1001);
		hero.sensor.replaceSlot(old);
		Item sword = add(1002, 1);
		int crit = hero.actionTable.getStat(6);
		choose(0, sword, 0);
		assertSame(sword, hero.sensor.getSlot(0));
		// Stat 6 must change by 8 - 5, a net rise of 3, after the swap.
		assertEquals(crit + 8 - 5, hero.actionTable.getStat(6));
		// The old sword went back to the bag; option 3 on it opens the comparison with the
		// equipped sword as the first card.
		choose(0, old, 3);
		assertSame(sword, CardDetailView.getInstance().cards[0]);
		assertSame(old, CardDetailView.getInstance().cards[1]);
	}

	@Test
	public void decomposeTurnsTheWholeStackIntoGold() {
		add(7004, 3);
		int gold = hero.replayQueue.getValue();
		ItemActions.useItem((GridCell) bag().findItems(7004).elementAt(0));
		assertEquals(0, count(7004));
		// All three go at once, for 7 gold each: 21 in total.
		assertEquals(gold + 3 * 7, hero.replayQueue.getValue());
	}
}
