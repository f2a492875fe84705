package anim;

/**
 * A point pushed by forces: each step adds the velocity to the position, the steady force to the
 * vertical velocity, and takes the drag (percent) off both velocities, for a set number of steps.
 */
public class Stepper implements Motion {
	private int x;
	private int y;
	private int velocityX;
	private int velocityY;
	private int force;
	private int drag;
	private int remaining;

	/**
	 * Forces add up: each call adds to the velocity already there.
	 */
	public void applyForceXY(int fx, int fy) {
		velocityX += fx;
		velocityY += fy;
	}

	public void applyDrag(int percent) {
		drag = percent;
	}

	public void applyForce(int f) {
		force = f;
	}

	public void setRemaining(int steps) {
		remaining = steps;
	}

	public boolean step() {
		// Once the steps run out, step changes nothing.
		if (remaining > 0) {
			// The position moves with the velocity from before this step's force and drag.
			x += velocityX;
			y += velocityY;
			velocityY += force;
			// Integer drag: velocity 5 at 10% loses 5 * 10 / 100 = 0, so small velocities never
			// slow.
			velocityX -= velocityX * drag / 100;
			velocityY -= velocityY * drag / 100;
			remaining--;
		}
		return isDone();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isDone() {
		return remaining <= 0;
	}
}
