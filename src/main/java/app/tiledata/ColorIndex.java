package app.tiledata;

/**
 * The shared colour table of palette sprites: each colour gets the index at which it was first seen.
 */
public final class ColorIndex {

	private static int[] colors = new int[16];
	private static int count;

	private ColorIndex() {
	}

	/**
	 * Indexes follow first-seen order and never change, as the table only grows, doubling from 16
	 * to 32 to 64.
	 */
	public static synchronized int indexOf(int argb) {
		for (int i = 0; i < count; i++) {
			if (colors[i] == argb) {
				return i;
			}
		}
		if (count == colors.length) {
			int[] more = new int[count * 2];
			System.arraycopy(colors, 0, more, 0, count);
			colors = more;
		}
		colors[count] = argb;
		return count++;
	}
}
