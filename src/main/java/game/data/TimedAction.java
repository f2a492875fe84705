/*
 * Effect that waits through a short delay, then sets the actor's direction from the value given to
 * apply and turns it toward the target. On every later update it tries an interaction using a part
 * built from the actor's board, and it restarts once the board reaches its last sub-frame.
 */
package game.data;

import engine.core.system.geom.Frame;
import game.effect.Effect;

public class TimedAction extends Effect {
	private byte count;	
	private int timer;

	protected void reset() {
		timer = 3;
	}

	
	public void update() {
		timer--;
		// reset sets timer to 3, so the third update reaches exactly 0 and turns once. From the
		// fourth update on, the else branch runs on every update.
		if (timer == 0) {
			actor.changeDirection(count); // 转换为动画链的方向
			// auto-face actor towards target before animating
			actor.faceTowards(target);
		} else if (timer <= 0) {
			spawnPending();
			if (actor.board.isLastSub()) {
				restartSequence();
				actor.changeDirection((byte) 1);
			}
		}
	}

	
	protected void apply(int[] args) {
		count = (byte) args[0];
	}

	public boolean isDone() {
		// check delay
		if (timer > 0)
			return false;
		if (!isReady())
			return false;
		return true;
	}

	// =========== helpers
	private void spawnPending() {
		// 待处理部分
		// check for pending part
		Frame part = actor.board.createPartFromCell(0);
		if (part != null) {
			actor.tryInteractWith(target, part, actor.buildInteraction());
		}
	}

}
