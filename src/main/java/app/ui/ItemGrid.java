/*
 * Keeps a row-major array of grid cells, with two cursors that track the selected row and column.
 * Searching, capacity checks and stacking scan the whole array, while cellAt and currentCell map a
 * row and column to an array slot using the column cursor's size. initialize must run before any
 * other call, because it creates both the cursors and the cells. loadCells replaces the array
 * without touching the cursors, so its length must equal rows times columns for cellAt to stay in
 * range.
 */
package app.ui;

import game.GameCanvas;
import game.actor2.Item;
import game.list.Cursor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 背包物品网格。
 * <p>
 * 管理一个行列网格的物品格子，提供物品搜索、插入、堆叠等功能。
 */
class ItemGrid {

	private GridCell cells[];
	private Cursor rowSelector;
	private Cursor columnSelector;
	
	void resetSelection() {
		columnSelector.reset();
		rowSelector.reset();
	}
	
	// ---- 选择器查询 ----
	
	int getRowCount() { return rowSelector.getSize(); }
	int getColumnCount() { return columnSelector.getSize(); }
	boolean isFirstRow() { return rowSelector.getIndex() == 0; }
	boolean isLastRow() { return rowSelector.getIndex() == rowSelector.getSize() - 1; }
	boolean isFirstColumn() { return columnSelector.getIndex() == 0; }
	boolean isLastColumn() { return columnSelector.getIndex() == columnSelector.getSize() - 1; }
	
	// ---- 格子访问 ----
	
	/** 获取指定行列的格子。 */
	GridCell cellAt(int row, int col) {
		int index = indexOf(row, col);
		return cells[index];
	}
	
	/**
	 * Row-major order: in a 4 by 7 grid, row 2 column 3 is slot 2*7+3 = 17.
	 */
	private int indexOf(int row, int col) {
		return row * columnSelector.getSize() + col;
	}
	
	GridCell[] getCells() { return cells; }
	void setCells(GridCell newCells[]) { cells = newCells; }
	
	/** 获取当前光标所指的格子。 */
	GridCell currentCell() {
		return cellAt(rowSelector.getIndex(), columnSelector.getIndex());
	}
	
	// ---- 物品搜索 ----
	
	/** 收集所有指定物品编号、level=0 的非空格子。 */
	void collectMatching(Vector target, int itemId) {
		collectMatchingLevel(target, itemId, 0);
	}
	
	/** 收集所有指定物品编号和强化等级的非空格子。 */
	void collectMatchingLevel(Vector target, int itemId, int reqLevel) {
		// A cell whose item is set but whose count is zero fails the isEmpty check and is not
		// collected.
		for (int i = 0; i < cells.length; i++) {
			Item item = cells[i].getItem();
			if (item == null)
				continue;
			if (item.itemData.key == itemId && item.level == reqLevel) {
				if (!cells[i].isEmpty()) {
					target.addElement(cells[i]);
				}
			}
		}
	}
	
	// ---- 物品插入 ----
	
	/** 找到第一个空格子的索引。 */
	private int findEmptyIndex() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].isEmpty())
				return i;
		}
		return -1;
	}
	
	/** 获取空格子数量。 */
	private int countEmpty() {
		int count = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].isEmpty())
				count += 1;
		}
		return count;
	}
	
	/** 将格子内容插入到第一个空位。 */
	int insertIntoEmpty(GridCell source) {
		// Returns -1 when no cell is empty, leaving the grid unchanged.
		int index = findEmptyIndex();
		if (index >= 0) {
			cells[index].copyFrom(source);
		}
		return index;
	}
	
	// ---- 初始化 ----
	
	void initialize(int rows, int cols) {
		columnSelector = new Cursor(cols, cols);
		rowSelector = new Cursor(rows, rows);
		cells = new GridCell[rows * cols];
		fillCells();
		resetSelection();
	}
	
	void fillCells() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new GridCell();
		}
	}
	
	// ---- 容量检查 ----
	
	/** 判断源格子中的物品是否放不下当前网格。 */
	boolean cannotPlace(GridCell source) {
		return lacksRoom(source.getItem(), source.getCount(), source.getMaxStack());
	}
	
	/** 判断剩余空间是否不足以放入指定数量的物品。 */
	boolean lacksRoom(Item item, int count, int maxStack) {
		// Room is a full maxStack for each empty cell plus the free part of each matching level-0
		// stack. With maxStack 5, two empty cells and one stack of 3, room is 12, so a count of 13
		// does not fit. The item must not be null.
		int emptyCount = countEmpty();
		Vector target = new Vector();
		collectMatching(target, item.itemData.key);
		int room = emptyCount * maxStack;
		for (int i = 0; i < target.size(); i++) {
			GridCell matched = (GridCell) target.elementAt(i);
			int remainingSpace = maxStack - matched.getCount();
			room += remainingSpace;
		}
		return room < count;
	}
	
	boolean isCurrentEmpty() {
		return currentCell().isEmpty();
	}
	
	// ---- 物品堆叠与插入 ----
	
	/** 将源格子中的物品插入网格（自动堆叠）。 */
	int stackItem(GridCell source) {
		// First tops up partial stacks with the same item key, at any level, scanning from the
		// last cell back. It then spreads the rest over empty cells in chunks of maxStack,
		// rewriting the source's count and copying it each time. With maxStack 10, one stack of 7
		// and a source of 25, the stack becomes 10 and the 22 left go in as 10, 10 and 2. Returns
		// the last index written, or -1.
		int lastIndex = -1;
		int maxStack = source.getMaxStack();
		int remaining = source.getCount();
		int i = cells.length;
		while (--i >= 0) {
			GridCell target = cells[i];
			if (target.getItemType() != source.getItemType()) {
				continue;
			}
			int current_count = target.getCount();
			if (current_count >= maxStack) {
				continue;
			}
			lastIndex = i;
			int total = current_count + remaining;
			if (total <= maxStack) {
				target.setCount(total);
				remaining = 0;
				break;
			} else {
				target.setCount(maxStack);
				remaining = total - maxStack;
			}
		}
		while (remaining > 0) {
			if (remaining > maxStack) {
				source.setCount(maxStack);
				remaining -= maxStack;
			} else {
				source.setCount(remaining);
				remaining = 0;
			}
			lastIndex = insertIntoEmpty(source);
		}
		return lastIndex;
	}
	
	// ---- 输入处理 ----
	
	/** 处理方向键导航。 */
	boolean handleInput() {
		// Up and down test presses, while left and right test held keys. Returns true only when a
		// cursor actually moved, so the grid edges stop movement.
		if (GameCanvas.isUpPressed()) {
			if (!isFirstRow()) {
				rowSelector.moveUp(1);
				return true;
			}
		} else if (GameCanvas.isDownPressed()) {
			if (!isLastRow()) {
				rowSelector.moveDown(1);
				return true;
			}
		} else if (GameCanvas.isLeftHeld()) {
			if (!isFirstColumn()) {
				columnSelector.moveUp(1);
				return true;
			}
		} else if (GameCanvas.isRightHeld()) {
			if (!isLastColumn()) {
				columnSelector.moveDown(1);
				return true;
			}
		}
		return false;
	}
	
	// ---- 存档 ----
	
	void loadCells(DataInputStream stream) throws Exception {
		// The format is a short cell count, then for each cell an item record and a one-byte
		// count. A zero count leaves the cell empty, even though its item record is still read.
		short len = stream.readShort();
		GridCell[] tempCells = new GridCell[len];
		for (int i = 0; i < len; i++) {
			tempCells[i] = new GridCell();
			Item item = Item.readItem(stream);
			byte count = stream.readByte();
			if (count != 0) {
				tempCells[i].setItem(item);
				tempCells[i].setCount(count);
			}
		}
		setCells(tempCells);
	}
	
	void saveCells(DataOutputStream stream) throws Exception {
		GridCell[] list = getCells();
		int len = list.length;
		stream.writeShort(len);
		for (int i = 0; i < len; i++) {
			GridCell cell = list[i];
			Item.writeItem(cell.getItem(), stream);
			stream.writeByte(cell.getCount());
		}
	}
}
