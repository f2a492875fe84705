/*
 * Drives a viewport in one of two ways: it locks the viewport onto an actor every frame (state 1),
 * or it glides the viewport toward a fixed point with a LinearMover (state 2). update() dispatches
 * on the state and then refreshes the bounds object. follow() and moveTo() switch the state.
 * moveTo() turns a centre point into a top-left corner clamped to the bounds before the move
 * starts, and isArrived() reports when the jump or glide has finished.
 */
package game;

import anim.LinearMover;
import engine.core.view.Viewport;
import game.actor2.Actor;
import game.actor2.SpriteObject;

public class CameraFollower {
	/** 跟随目标Actor */
	private Actor target;
	
	/** 内部线性移动器 */
	private LinearMover mover;
	
	/** 摄像机状态：1 跟随目标，2 移动到目标位置 */
	private byte state;
	
	/** 移动目标X */
	private int posX;
	
	/** 移动目标Y */
	private int posY;
	
	/** 是否已到达目标位置 */
	private boolean arrived;
	
	/** 摄像机引用 */
	private Viewport camera;
	
	/** 场景边界 */
	private GameState bounds;
	
	public CameraFollower(Viewport camera, GameState bounds) {
		this.mover = new LinearMover();
		this.camera = camera;
		this.bounds = bounds;
	}
	
	public void update() {
		if (state == 1) {
			trackTarget();
		} else if (state == 2) {
			moveCamera();
		}
		applyBounds();
	}
	
	/**
	 * 设置跟随目标
	 * 
	 * @param target 要跟随的Actor
	 * @param instant 是否立即跳转到目标位置
	 */
	public void follow(Actor target, boolean instant) {
		this.target = target;
		
		// An instant follow first jumps the camera onto the target through moveTo, which sets
		// state 2. The state is then overwritten with 1 so tracking takes over on the next frame.
		if (instant) {
			// Throws a ClassCastException unless the target is a SpriteObject.
			int x = targetCenterOf((SpriteObject)target);
			int y = centerOf(target);
			moveTo(x, y, 0, true);
		}
		
		this.state = 1;
	}
	
	private void trackTarget() {
		if (target == null) {
			return;
		}
		
		// 居中X坐标
		centerX();
		
		// 居中Y坐标
		centerY();
	}
	
	private void centerX() {
		// 有目标，且场景管理器已初始化
		if (target == null) {
			return;
		}
		// Only the X axis waits for the bounds to be ready; centerY has no such check.
		if (!bounds.isReady()) {
			return;
		}
		int x = 0;
		x = target.getX();
		
		// 摄像机居中
		x -= camera.getWidth() / 2;
		// Example: a target at x 300 with a 240-wide viewport gives a camera x of 180.
		camera.setX(x);
	}
	
	private void centerY() {
		// 如果有目标，则修改摄像机的Y坐标，使之居中
		if (target == null) {
			return;
		}
		// 为了使目标居中，摄像机位置为目标位置 - 摄像机高度 / 2
		int pos = targetCenter(target);
		camera.setY(pos);
	}
	
	/**
	 * 取得指定 SpriteObject X坐标。
	 */
	private final int targetX(SpriteObject actor) {
		return actor.getX();
	}
	
	public final int targetCenterOf(SpriteObject actor) {
		return targetX(actor);
	}

	private final int targetCenter(Actor actor) {
		return  actor.getY() - camera.getHeight() / 2;
	}

	public final int centerOf(Actor actor) {
		// Adds back the half height that targetCenter subtracted, so the result is just the
		// actor's Y. moveTo subtracts it again when it converts the point to a corner.
		return  targetCenter(actor) + camera.getHeight() / 2;
	}

	/**
	 * 把摄像机移动到指定的中心位置
	 * 
	 * @param x 目标中心X
	 * @param y 目标中心Y
	 * @param speed 移动速度
	 * @param instant 是否立即移动到目标点
	 */
	public void moveTo(int x, int y, int speed, boolean instant) {
		this.state = 2;
		// 保存移动目标位置
		this.posX = x;
		this.posY = y;
		// 得到当前坐标
		int cx = camera.getX();
		int cy = camera.getY();
		// 边界约束
		clampToBounds();
		if (instant) {
			// 立即切换到目标位置
			camera.setPosition(posX, posY);
			this.arrived = true;
		} else {
			// 计算移动数据
			startMove(cx, cy, posX, posY, speed);
		}
	}

	private void startMove(int fromX, int fromY, int toX, int toY, int time) {
		mover.setSpeed(time, 0);
		mover.setPath(fromX, fromY, toX, toY);
	}
	
	public boolean isArrived() {
		return arrived;
	}

	/**
	 * 把目标中心位置换算成摄像机左上角位置，并限制在场景边界内
	 */
	private void clampToBounds() {
		int cw = camera.getWidth();
		int ch = camera.getHeight();
		// 由于posX放的是 X + W/2, posY放的是 Y + H/2
		posX -= cw / 2;
		posY -= ch / 2;
		int ml = this.bounds.getMinX();
		int mr = this.bounds.getMaxX();
		int mt = this.bounds.getMinY();
		int mb = this.bounds.getMaxY();
		// Example: bounds 0 to 1000 and a 240-wide viewport; posX 900 gives 900+240 > 1000, so
		// posX becomes 760.
		if (posX < ml) {
			posX = ml;
		} else if (posX + cw > mr) {
			posX = mr - cw;
		}
		if (posY < mt) {
			posY = mt;
		} else if (posY + ch > mb) {
			posY = mb - ch;
		}
		this.arrived = false;
	}
	
	private void moveCamera() {
		if (!arrived) {
			// step() returns true on the last step. The position is still read afterwards, so the
			// final frame lands on the end point.
			if (mover.step()) {
				arrived = true;
			}
			
			int x = mover.getX();
			int y = mover.getY();
			camera.moveTowards(x, y);
		}
	}

	private void applyBounds() {
		bounds.refresh();
	}
}
