/*
 * Holds one inventory slot: an item, how many of it are stacked, and a screen position used by
 * draw. A cell counts as empty when its item is null or its count is zero. Setting or consuming
 * the count down to zero also drops the item.
 */
package app.ui;

import game.actor2.Item;

import javax.microedition.lcdui.Graphics;

public class GridCell {

	/** 物品数据（null 表示空格子）。 */
	private Item item = null; 
	
	/** 相同物品堆叠的数量。 */
	private short count = 0;
	
	private short x;
	private short y;
	
	GridCell() { }
	
	/**
	 * Copies the item and the count, but this cell keeps its own position.
	 */
	void copyFrom(GridCell cell) {
		setItem(cell.item);
		count = cell.count;
	}
	
	void setItem(Item newItem) {
		item = newItem;
	}
	
	public Item getItem() { return item; }
	
	int getItemType() {
		if (item == null)
			return -1;
		return item.itemData.key;
	}
	
	/**
	 * A count of -1 is never reduced. Otherwise, a count of 3 consuming 5 gives -2, and the cell
	 * is cleared.
	 */
	public void consume(int value) {
		if (count == -1)
			return;
		count -= value;
		if (count <= 0)
			clear();
	}
	
	private void clear() {
		count = 0;
		item = null;
	}
	
	public void setCount(int newCount) {
		count = (short) newCount;
		if (newCount == 0)
			clear();
	}
	
	public int getCount() { return count; }
	
	int getMaxStack() {
		if (item == null)
			return 1;
		return item.itemData.count;
	}
	
	public boolean isEmpty() {
		return count == 0 || item == null;
	}
	
	public void draw(Graphics graphics) {
		if (isEmpty())
			return;
		if (item == null)
			return;
		item.drawAt(graphics, x, y);
	}
	
	public int getX() { return x; }
	public int getY() { return y; }
	
	public void setPosition(int newX, int newY) {
		x = (short) newX;
		y = (short) newY;
	}
	
	public void drawAt(Graphics graphics, int x, int y) {
		if (item == null)
			return;
		item.drawAt(graphics, x, y);
	}
	
	/**
	 * 比较两个格子是否是同一种物品（物品编号与强化等级均相同）。
	 */
	public boolean equals(Object other) {
		// Count is ignored, so stacks of different sizes with the same item key and level compare
		// equal, and two cells without items are equal too.
		if (other.getClass() != getClass())
			return false;
		GridCell otherCell = (GridCell) other;
		// 仅一方为空时视为不等
		if (item == null && otherCell.item != null)
			return false;
		if (item != null && otherCell.item == null)
			return false;
		if (item != null && otherCell.item != null) {
			if (item.itemData.key != otherCell.item.itemData.key)
				return false;
			if(item.level != otherCell.item.level)
				return false;
		}
		return true;
	}
}
