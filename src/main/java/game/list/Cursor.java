package game.list;

/**
 * The selected row of a list and the window of rows shown around it; moves wrap at both ends. With
 * no rows, getLast is -1, so no row is shown.
 */
public class Cursor {
	private int count;
	private int window;
	private int index;
	private int first;

	public Cursor(int count, int window) {
		this.count = count;
		// A window below 1 is raised to 1, so that at least one row can be shown.
		this.window = window < 1 ? 1 : window;
	}

	public void reset() {
		index = 0;
		first = 0;
	}

	public int getIndex() {
		return index;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return Math.min(first + window, count) - 1;
	}

	public void moveUp(int n) {
		setIndex(index - n);
	}

	public void moveDown(int n) {
		setIndex(index + n);
	}

	public int getSize() {
		return count;
	}

	/** Selects row i, wrapped into the rows. */
	public void setIndex(int i) {
		// With no rows the index stays at 0.
		if (count == 0) {
			return;
		}
		// The index wraps both ways, negatives included; with 5 rows, -1 gives 4 and 7 gives 2.
		index = (i % count + count) % count;
		// The window scrolls just enough to keep the selected row in it.
		if (index < first) {
			first = index;
		} else if (index >= first + window) {
			first = index - window + 1;
		}
	}
}
