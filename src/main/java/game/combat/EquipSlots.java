/*
 * Keeps five item slots for an actor and sums their stats. Using or damaging a slot can exhaust
 * its item. Exhaustion or a replaced item marks both these totals and the owner's action table
 * dirty, so the owner's stats are rebuilt on the next read. getTotals adds the tiles of every
 * non-empty, non-exhausted slot into a 14-entry array. save and load write and read the five slots
 * in the same fixed order.
 */
package game.combat;

import f.a.b.collections.ArrayUtil;
import game.GameEngine;
import game.actor2.Actor;
import game.actor2.Item;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class EquipSlots
{
	private Actor owner;
	
	public boolean dirty = true;
	private Item[] slots;
	private int[] totals;
	
	public EquipSlots(Actor owner)
	{
		this.owner = owner;
		
		slots = new Item[5];
		
		totals = new int[14];
	}
	
	public Item getSlot(int index)
	{
		if (!isValidSlot(index)) {
			return null;
		}
		
		return slots[index];
	}
	
	/**
	 * Slot 0 must hold an item. The owner is refreshed only when this use exhausts it.
	 */
	public void useFirstSlot()
	{
		if (!slots[0].isExhausted()) {
			getSlot(0).setUsage(1);
			if (slots[0].isExhausted()) {
				markDirty();
				owner.onUpdate();
			}
		}
	}
	
	public void damageRandomSlot()
	{
		// The slot index comes from ArrayUtil.randomInt(1, 5). When the item becomes exhausted, a
		// message naming it is queued as well.
		int index = ArrayUtil.randomInt(1, 5);
		if (!slots[index].isExhausted()) {
			getSlot(index).setUsage(9);
			if (slots[index].isExhausted()) {
				markDirty();
				GameEngine.getInstance().sprites.enqueue("\\y1您的\\y3" + slots[index].itemData.name + "\\y1已经损坏！");
				owner.onUpdate();
			}
		}
	}
	
	/**
	 * An index outside 0 to 4 returns null and leaves the item unplaced. Otherwise the previous
	 * occupant is returned, which may be null.
	 */
	public Item replaceSlot(Item item)
	{
		int index = item.itemData.arm.getSlotIndex();
		if (!isValidSlot(index)) {
			return null;
		}
		
		markDirty();
		
		Item oldItem = slots[index];
		slots[index] = item;
		
		return oldItem;
	}
	
	/**
	 * Needs owner.actionTable to be non-null.
	 */
	private void markDirty()
	{
		dirty = true;
		
		owner.actionTable.markDirty();
	}
	
	private boolean isValidSlot(int index)
	{
		return index < 5 && index >= 0;
	}
	
	/**
	 * While dirty, the totals are zeroed and rebuilt.
	 */
	int[] getTotals()
	{
		if (dirty) {
			ArrayUtil.fill(totals, 0);
			for (int i = 0; i < slots.length; i++) {
				if ((slots[i] != null) && (!slots[i].isExhausted())) {
					ArrayMath.addInto(totals, slots[i].getTiles());
				}
			}
		}
		return totals;
	}
	
	public void save(DataOutputStream dataStream) throws Exception
	{
		for (int i = 0; i < slots.length; i++) {
			Item.writeItem(slots[i], dataStream);
		}
	}
	
	public void load(DataInputStream dataStream) throws Exception
	{
		for (int i = 0; i < slots.length; i++) {
			slots[i] = Item.readItem(dataStream);
		}
	}
	
	/**
	 * Scales by 100 + 13 × level percent, so level 3 turns 50 into 50 × 139 / 100 = 69.
	 */
	public static int[] scale(int level, int[] base)
	{
		int factor = levelFactor(level);
		int[] result = new int[base.length];
		for (int i = 0; i < base.length; i++) {
			result[i] = base[i] * factor / 100;
		}
		return result;
	}
	
	private static final int levelFactor(int level)
	{
		return 100 + level * 13;
	}
}
