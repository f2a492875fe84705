package anim;

/**
 * Glides a point in a straight line from a start to a target, speed pixels per step.
 */
public class LinearMover implements Motion {
	private int x;
	private int y;
	private int targetX;
	private int targetY;
	private int speedX;
	private int speedY;

	/**
	 * The target is put on the point, so isDone is true until setPath gives a new target.
	 */
	public void setPosition(int x, int y) {
		this.x = targetX = x;
		this.y = targetY = y;
	}

	/**
	 * Pixels per step on each axis; a vertical speed of 0 takes the horizontal one.
	 */
	public void setSpeed(int speedX, int speedY) {
		this.speedX = speedX;
		this.speedY = speedY;
	}

	public void setPath(int fromX, int fromY, int toX, int toY) {
		x = fromX;
		y = fromY;
		targetX = toX;
		targetY = toY;
	}

	/**
	 * Moves each axis toward the target by its speed, never past it; a speed of 0 or less jumps
	 * straight there.
	 */
	public boolean step() {
		x = approach(x, targetX, speedX);
		// Any vertical speed not above 0 borrows the horizontal one; if that is also 0 or less, y
		// jumps to the target.
		y = approach(y, targetY, speedY > 0 ? speedY : speedX);
		return isDone();
	}

	private static int approach(int from, int to, int speed) {
		// A point within one step lands exactly on the target, e.g. from 10 toward 13 at speed 5
		// gives 13.
		if (speed <= 0 || Math.abs(to - from) <= speed) {
			return to;
		}
		return to > from ? from + speed : from - speed;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isDone() {
		return x == targetX && y == targetY;
	}
}
