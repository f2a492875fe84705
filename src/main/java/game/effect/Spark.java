package game.effect;

import app.tiledata.Board;
import game.actor2.Actor;

// Linked pair of moving sprites used by Sparkle.
class Spark extends Actor {
	private Spark next; // 尾部
	private int size; // 大小

	Spark(Board spriteSet) {
		// define sprite
		board = spriteSet;
		// animate
		stepForward();
	}

	void setMotion(int spawnX, int spawnY, int animSize) {
		setOffset(spawnX, spawnY);
		size = animSize;
	}

	void link(Spark spark) {
		// pass chain control to 2nd sprite
		next = spark;
	}

	public void tick() {
		// slide me
		shift(getOffsetX(), getOffsetY());

		// forward chain to second part
		if (next != null)
			next.setPosition(getX() + size / 2, getY() + size);

		// remove once well past the edge it is moving towards
		if (getOffsetX() > 0) {
			if (getX() > gameState.getScreenRight() + 100)
				release(true);
		} else {
			if (getX() < -100) {
				release(true);
			}
		}
	}

	
	/**
	 * Killing the leader also kills its linked spark.
	 */
	public void release(boolean removeNow) {
		super.release(removeNow);
		// auto-kill second part
		if (next != null)
			next.release(removeNow);
	}

	
	protected void applyFacing(byte direction, byte prev) {
	}

}
