package engine.core.system.sprite;

import javax.microedition.lcdui.Graphics;

/**
 * A border of square tiles in two colours; as a wave, each tile carries a triangle pointing away
 * from the edge (flip turns it the other way).
 */
public class WaveTiles {

	private final int size;
	private final boolean wave;
	private int back;
	private int front;

	public WaveTiles(int size, boolean wave) {
		this.size = size;
		this.wave = wave;
	}

	public void setColors(int back, int front) {
		this.back = back;
		this.front = front;
	}

	public int getSize() {
		return size;
	}

	public void drawRow(Graphics g, int x, int y, int width, boolean flip) {
		g.setColor(back);
		// The whole strip is filled in the back colour first, and the triangles go on top.
		g.fillRect(x, y, width, size);
		if (wave) {
			g.setColor(front);
			// It steps by size, so the last tile can pass x + width: width 50 with size 16 draws
			// tiles up to x + 64.
			for (int i = x; i < x + width; i += size) {
				// Unflipped, the base lies on y and the tip at y + size; with size 16, the tip is
				// at i + 8.
				int tip = flip ? y : y + size;
				int base = flip ? y + size : y;
				g.fillTriangle(i, base, i + size, base, i + size / 2, tip);
			}
		}
	}

	public void drawColumn(Graphics g, int x, int y, int height, boolean flip) {
		g.setColor(back);
		g.fillRect(x, y, size, height);
		if (wave) {
			g.setColor(front);
			for (int j = y; j < y + height; j += size) {
				// The same as drawRow turned: unflipped, the base lies on x and the tip at x +
				// size.
				int tip = flip ? x : x + size;
				int base = flip ? x + size : x;
				g.fillTriangle(base, j, base, j + size, tip, j + size / 2);
			}
		}
	}
}
