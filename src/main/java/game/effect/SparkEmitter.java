/*
 * Pooled spark particle. update activates it in direction 2. On each tick in direction 2 it spends
 * life and moves by a fixed-point step; the step's direction comes from cos and sin of drag, and
 * gravity scales it. When life runs out it switches to direction 25, and in direction 25 it
 * releases itself once its board reaches the last sub-frame. The x accumulator wraps across the
 * camera width.
 */
package game.effect;

import f.a.b.collections.ArrayUtil;
import f.a.b.math.FixedMath;
import f.a.b.math.FixedNumber;
import app.tiledata.Board;
import engine.core.view.Viewport;
import game.GameEngine;
import game.actor2.Actor;
import game.actor2.Scene;

import javax.microedition.lcdui.Graphics;

// 火花发射器
class SparkEmitter extends Actor implements Scene {
	private int life;

	// physical props
	private FixedNumber drag = new FixedNumber();
	private FixedNumber gravity = new FixedNumber();
	private FixedNumber velocityX = new FixedNumber();
	private FixedNumber velocityY = new FixedNumber();

	public SparkEmitter(Board board) {
		// Each emitter wraps the given board in a new Board instance. next passes this emitter's
		// board to the next one it builds.
		this.board = new Board(board);
	}

	
	public void tick() {
		switch (this.getPrevDirection()) {
			case 2: {
				// burst
				life--;
				if (life <= 0)
					changeDirection((byte) 25);
				// velocityX and velocityY hold the position, not a speed. The same step is added
				// every tick, so the spark travels in a straight line at a constant rate.
				FixedNumber stepX = FixedMath.multiply(FixedMath.cos(drag), gravity);
				FixedNumber stepY = FixedMath.multiply(FixedMath.sin(drag), gravity);
				velocityX = FixedMath.add(velocityX, stepX);
				velocityY = FixedMath.add(velocityY, stepY);
				setPosition(velocityX.toInt(), velocityY.toInt());
			}
				break;
			case 25: {
				// die
				if (board.isLastSub())
					release(true);
			}
				break;
		}

		// world wrapping
		Viewport vp = GameEngine.getInstance().camera;
		// The wrap runs after setPosition, so a jump in x appears on the next burst tick. y is not
		// wrapped.
		if (velocityX.toInt() > vp.getX() + vp.getWidth()) {
			velocityX.setInt(vp.getX());
		} else if (velocityX.toInt() < vp.getX()) {
			velocityX.setInt(vp.getX() + vp.getWidth());
		}

		updateMoving();
	}

	// init movement
	public void spawn(int spawnX, int spawnY, int spawnLife, int spawnDragFixed, int spawnGravityFixed) {
		velocityX.setInt(spawnX);
		velocityY.setInt(spawnY);
		setPosition(spawnX, spawnY);
		life = spawnLife;
		drag.setInt(spawnDragFixed);
		gravity.setInt(spawnGravityFixed);
	}

	
	public void render(Graphics g) {
		int atX = getScreenX();
		int atY = getScreenY();
		board.draw(g, atX, atY);
	}

	public Scene next() {
		return new SparkEmitter(board);
	}

	/**
	 * Activates a pooled emitter and enters the burst direction. spawn separately supplies
	 * position, life and motion.
	 */
	public void update() {
		release(false);
		changeDirection((byte) 2); // 爆炸动画
	}

	
	/**
	 * Each switch to 2 or 25 picks a random frame, so sparks spawned together do not show the same
	 * frame.
	 */
	protected void applyFacing(byte direction, byte prev) {
		// select sfx frame
		switch (direction) {
			case 2: // burst
				board.setPos(ArrayUtil.randomInt(3));
				break;
			case 25: // die
				board.setPos(ArrayUtil.randomInt(3, 5));
				break;
		}
	}
}
