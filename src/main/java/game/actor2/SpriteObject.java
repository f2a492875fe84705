package game.actor2;

import app.tiledata.Board;

/**
 * Base sprite object: a world position, the board it draws, the descriptor cell naming its sprite
 * set, and the done flag that pools use to recycle it.
 */
public class SpriteObject {
	public short posX;
	public short posY;
	public Board board;
	public Cell item = new Cell();
	public boolean visible = true;
	protected boolean active = true;
	private boolean done;

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	/** The board is kept in step, so the parts it hands out stand where it is drawn. */
	public void setPosition(int x, int y) {
		// posX and posY keep only the low 16 bits, while the board gets x and y as given.
		posX = (short) x;
		posY = (short) y;
		if (board != null) {
			board.setPosition(x, y);
		}
	}

	/**
	 * Builds the board from the descriptor; it stays null while the sprite set is not cached.
	 */
	public void prepare() {
		board = item.toCell();
	}

	/**
	 * true ends the object (a pool may hand it out again), false brings it back to life.
	 */
	public void release(boolean done) {
		this.done = done;
	}

	public boolean isDone() {
		return done;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Does nothing until prepare() has built a board, and also while the sprite set is not cached.
	 */
	public void setFrame(int frame) {
		if (board != null) {
			board.setPos(frame);
		}
	}

	public void setIndex(int index) {
		if (board != null) {
			board.setSub(index);
		}
	}

	/**
	 * Draw order: lower on the map draws later, over what stands behind it.
	 */
	public int getSortKey() {
		return posY;
	}
}
