package game.logic;

import engine.core.system.geom.Frame;
import game.GameState;

/**
 * An actor's collision box (a frame relative to the actor's position) and the tile checks that cut
 * a step short at blocking cells. A mask has bit n set when cell type n blocks.
 */
public class MoveHelper {
	private int x;
	private int y;
	private Frame box = new Frame();
	private Frame world = new Frame();
	private int animIndex;

	public void setXIndex(int x) {
		this.x = x;
	}

	public void setYIndex(int y) {
		this.y = y;
	}

	public void setFrame(Frame frame) {
		box.set(frame);
	}

	/** The sprite transform flags of the current animation (2 = mirrored). */
	public void setAnimIndex(int flags) {
		animIndex = flags;
	}

	/** The box in world coordinates (one shared frame, refreshed on each call). */
	public Frame getFrame() {
		// Every call overwrites the same frame, so a caller that keeps it sees the values of the
		// next call.
		world.setBounds(x + box.x, y + box.y, box.width, box.height);
		return world;
	}

	/** 0 when no cell under the frame blocks, else the first blocking cell type. */
	public static int checkBlocked(Frame frame, GameState map, int mask) {
		int c1 = map.toTileX(frame.x);
		int r1 = map.toTileY(frame.y);
		// The minus one keeps a box that ends on a tile edge out of the next tile; x 0 with width
		// 16 ends at 15.
		int c2 = map.toTileX(frame.x + frame.width - 1);
		int r2 = map.toTileY(frame.y + frame.height - 1);
		for (int r = r1; r <= r2; ++r) {
			for (int c = c1; c <= c2; ++c) {
				if (map.isBlocked(c, r, mask)) {
					// Rows are scanned top to bottom and each row left to right, so the first hit
					// gives the type.
					return map.getCell(c, r);
				}
			}
		}
		return 0;
	}

	/** The largest part of a step right (step > 0) the box can take. */
	public int stepForward(int step, GameState map, int mask) {
		// The direction comes only from the sign of step, so this method and stepBackward behave
		// alike.
		return allowed(step, 0, map, mask);
	}

	/** The largest part of a step left (step < 0) the box can take. */
	public int stepBackward(int step, GameState map, int mask) {
		return allowed(step, 0, map, mask);
	}

	/** The largest part of a step down (step > 0) the box can take. */
	public int stepForwardWide(int step, GameState map, int mask) {
		return allowed(0, step, map, mask);
	}

	/** The largest part of a step up (step < 0) the box can take. */
	public int stepBackwardWide(int step, GameState map, int mask) {
		return allowed(0, step, map, mask);
	}

	private int allowed(int dx, int dy, GameState map, int mask) {
		int step = dx != 0 ? dx : dy;
		// A zero step gives sign -1, but then the loop never runs and 0 is returned.
		int sign = step > 0 ? 1 : -1;
		// A fresh probe is used so that the shared world frame is left as it was.
		Frame probe = new Frame();
		// The full step is tried first, then one pixel shorter each time, down to zero.
		for (int s = step; s != 0; s -= sign) {
			probe.set(getFrame());
			probe.setPos(dx != 0 ? s : 0, dy != 0 ? s : 0);
			if (checkBlocked(probe, map, mask) == 0) {
				return s;
			}
		}
		return 0;
	}
}
