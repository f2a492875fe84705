/*
 * A pickup that flies from where it was dropped to a target actor and then grants its reward.
 * setPosition must come before setTargetActor, which fixes the step count from the distance at
 * that moment. tick then covers the remaining offset in equal shares, so the pickup homes in on a
 * moving target. On the final step it snaps onto the target, releases itself and applies the loot:
 * type 1 adds currency to the hero, type 2 resolves a drop table into items for the inventory.
 */
package game.actor;

import app.ui.CardDetailView;
import app.ui.GridCell;
import app.ui.InventoryManager;
import f.a.b.math.MathUtil;
import game.GameEngine;
import game.MapData;
import game.ResourceCache;
import game.actor2.Actor;
import game.actor2.Hero;
import game.actor2.Scene;

import java.util.Vector;

/**
 * A pickup item that drops loot and awards currency or gear.
 */
public class LootPickup extends Actor implements Scene {
	private byte lootType;
	private Actor targetActor;
	private int stepsLeft;
	private int amount;

	public LootPickup() {
		board = ResourceCache.getSpriteSetById(103001);
	}

	public void setLootType(byte lootType) {
		this.lootType = lootType;
		switch (this.lootType) {
			case 1 :
				board.setPos(0);
				break;
			case 2 :
				board.setPos(1);
				break;
			default :
				break;
		}

	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setTargetActor(Actor target) {
		this.targetActor = target;
		// Steps are the distance over 5; e.g. dx 60, dy 80 gives sqrt(10000) / 5 = 20 steps.
		int dx = this.targetActor.getX() - getX();
		int dy = this.targetActor.getY() - getY();
		stepsLeft = MathUtil.sqrt(dx * dx + dy * dy) / 5;
	}

	public void tick() {
		int dx = targetActor.getX() - getX();
		int dy = targetActor.getY() - getY();
		int lefX = 0, lefY = 0;

		if (stepsLeft > 1) {
			// Divides the remaining offset by the steps left; e.g. dx 40 with 4 steps left moves
			// 10. A start under 10 pixels away gives 0 or 1 steps and arrives on the first tick.
			lefX = dx / stepsLeft;
			lefY = dy / stepsLeft;
			setX(getX() + lefX);
			setY(getY() + lefY);
		} else {
			setX(targetActor.getX());
			setY(targetActor.getY());
			this.release(true);
			applyLoot();

		}

		// On arrival the pickup is released; its pool ticks only live ones, so the loot is granted
		// once.
		stepsLeft--;
	}

	@Override
	public Scene next() {
		return new LootPickup();
	}

	public void update() {
		this.release(false);

	}

	protected void applyFacing(byte action, byte direction) {

	}

	protected void applyLoot() {
		switch (lootType) {
			case 1 :
			{
				Hero.getInstance().replayQueue.add(amount);
				GameEngine.getInstance().effects.add(new StringBuffer().append("\u91d1\u94b1").append(amount).toString(), 0xffff00);
				
				break;
			}
			case 2 :
			{
				Vector items = new Vector();

				MapData.addDropsOf(amount, items);

				for (int i = 0; i < items.size(); i++) {
					GridCell element = (GridCell) items.elementAt(i);
					String text = element.getItem().itemData.name;
					// The text is the name, then +level when the level is above 0, then xcount
					// when the count is above 1, e.g. name+2x3.
					if (element.getItem().level > 0) {
						text = new StringBuffer().append(text).append("+").append(element.getItem().level).toString();
					}
					if (element.getCount() > 1) {
						text = new StringBuffer().append(text).append("x").append(element.getCount()).toString();
					}
					GameEngine.getInstance().effects.add(text, CardDetailView.rarityColor(element.getItem()));

				}
				InventoryManager.getInstance().putItems(items);

				break;
			}
			default :
				break;
		}
	}

	public boolean isInView() {
		return true;
	}

}
