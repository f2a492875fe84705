/*
 * Drives the shop screen by key presses with a fixed stock and the hero's replayQueue counter as
 * gold, checking that the price is taken only when the purchase succeeds.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.core.system.input.KeyCodes;
import game.MapData;
import game.TestFrames;
import game.actor2.Hero;

/** The portable shop (随身商店), stocked as the function ring stocks it; 回城符 7006 costs 50. */
public class ShopTest {

	private static ShopScreen shop;

	@BeforeClass
	public static void boot() {
		TestFrames.boot();
		shop = ShopScreen.getInstance();
		shop.loadItems(new short[] { 7001, 7002, 7003, 7004, 7005, 7006, 8101, 8102 });
	}

	private static int count() {
		return InventoryManager.getInstance().countItems(7006, 0);
	}

	private static int gold() {
		return Hero.getInstance().replayQueue.getValue();
	}

	/** 7006 (the sixth cell), second menu option (购买 when offered), quantity 1. */
	private static void buy(int gold) {
		// Sets the gold first, then moves five cells right to the sixth, 7006, opens its menu,
		// goes down one option and confirms twice.
		Hero.getInstance().replayQueue.setValue(gold);
		shop.init();
		for (int i = 0; i < 5; i++)
			TestFrames.press(shop, KeyCodes.KEY_RIGHT);
		TestFrames.press(shop, KeyCodes.KEY_OK);
		TestFrames.press(shop, KeyCodes.KEY_DOWN);
		TestFrames.press(shop, KeyCodes.KEY_OK);
		TestFrames.press(shop, KeyCodes.KEY_OK);
	}

	@Test
	public void buyingTakesThePriceAndPutsANewItemInTheBag() {
		int before = count();
		buy(60);
		// 60 gold less the price of 50 leaves 10.
		assertEquals(10, gold());
		assertEquals(before + 1, count());
		GridCell bought = (GridCell) InventoryManager.getInstance().findItems(7006).elementAt(0);
		// The bag gets its own item object, not the one shown in the shop cell.
		assertNotSame(((ItemGrid) TestFrames.get(shop, "itemGrid")).cellAt(0, 5).getItem(), bought.getItem());
	}

	@Test
	public void withoutEnoughGoldBuyingIsNotOffered() {
		int before = count();
		// Gold equal to the price still buys nothing: gold and count are unchanged.
		buy(50);
		assertEquals(50, gold());
		assertEquals(before, count());
	}

	private static void remove(int id) {
		Vector stacks = InventoryManager.getInstance().findItems(id);
		for (int i = 0; i < stacks.size(); i++)
			((GridCell) stacks.elementAt(i)).setCount(0);
	}

	@Test
	public void aFullBagRefusesThePurchaseAndKeepsTheGold() {
		remove(7006);
		// Adds stacks of 99 until addItem returns false, leaving no room for 7006.
		while (InventoryManager.getInstance().addItem(MapData.createSprite(7005), 99))
			;
		int before = count();
		buy(60);
		assertEquals(60, gold());
		assertEquals(before, count());
		// Removes the filler so later tests have room.
		remove(7005);
	}
}
