/*
 * Holds the item effects behind the inventory menu. It spends one consumable stack found through
 * InventoryManager to upgrade or repair an item, tells why an item can't be used right now, uses
 * up single items, and converts whole stacks into gold.
 */
package app.ui;

import java.util.Vector;

import game.GameEngine;
import game.SoundManager;
import game.actor2.Hero;
import game.actor2.Item;
import game.data2.PropType;
import game.hud.Renderer;

class ItemActions {
	public static boolean enabled = true;

	private ItemActions() {
	}

	public static void upgradeItem(Item item) {
		// Only the first matching stack is used.
		Vector items = InventoryManager.getInstance().findItems(8101);
		if (items.size() > 0) {
			GridCell cell = (GridCell)items.elementAt(0);
			// Success rolls against the stone's cooldown value out of 100. Success raises the
			// level by one, while failure resets it to 0.
			if (Renderer.chance(cell.getItem().itemData.cooldown, 100)) {
				SoundManager.getInstance().playSound("4.wav", 1);
				CardDetailView.getInstance().show("太好了！升级成功了！恭喜您！");
				item.level++;

			} else {
				item.level = 0;
				CardDetailView.getInstance().show("升级失败了，但是不要灰心，继续努力啊！");
			}

			// One stone is spent whether the roll succeeds or fails.
			cell.consume(1);
		} else {
			CardDetailView.getInstance().show("\\y1您的\\y4鸿蒙缘石\\y1不够了！在杂货铺和仙灵店铺可以买到！");
		}
	}

	
	public static void refreshItem(Item item) {
		Vector itemStacks = InventoryManager.getInstance().findItems(8102);
		if (itemStacks.size() > 0) {
			GridCell cell = (GridCell) itemStacks.elementAt(0);
			SoundManager.getInstance().playSound("4.wav", 1);
			CardDetailView.getInstance().show("这件装备焕然一新！");
			// Clears the item's usage and spends one stack item.
			item.clearUsage();
			cell.consume(1);
		} else {
			CardDetailView.getInstance().show("\\y1您的\\y4天工宝玉\\y1不够了！在杂货铺和仙灵店铺可以买到！");
		}

	}

	/**
	 * Returns a message when using an item of this type would have no effect, and null when it may
	 * be used.
	 */
	static String getFullReason(Item item) {
		PropType def = item.itemData;
		if (def.type == 3 && Hero.getInstance().getDefaultValue() == Hero.getInstance().getExtraA()) {
			return "生命值已满";
		}else if (def.type == 5 && Hero.getInstance().getExtraC() == Hero.getInstance().getExtraB()) {
			return "体力值已满";
		} else if (def.type == 12 && (GameEngine.getInstance().cellX == 1 ||GameEngine.getInstance().cellX == 2)) {
			return "您已经在影视基地了";
		}
		return null;
	}




	static void consumeItem(GridCell itemStack) {

		if (itemStack.isEmpty()) {
			return;
		}
		Item item = itemStack.getItem();
		// The count drops before the effect is applied, so the item's effect runs even when this
		// empties the stack.
		itemStack.consume(1);
		item.applyToBattle();

	}

	public static void useItem(GridCell itemStack) {
		// The whole stack is turned into gold: count times the item's radius, e.g. 3 items at 20
		// each add 60.
		int amount = itemStack.getCount() * itemStack.getItem().itemData.radius;
		itemStack.setCount(0);
		Hero.getInstance().replayQueue.add(amount);
	}
}
