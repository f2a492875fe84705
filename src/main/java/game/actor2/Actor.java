/*
 * Gives map actors their shared movement, facing, collision and interaction behaviour, on top of
 * SpriteObject's position and animation board. Movement requests are shortened through MoveHelper
 * against gameState and then applied through setX/setY. Those setters record the previous
 * coordinate and keep the board and MoveHelper indices in step. Static helpers update, cull and
 * draw a Vector of actors, and computeBounds must fill the shared scratchBox before
 * updateVisibility is used. Scripted actions arrive as Command objects whose params array also
 * holds per-action counters, which isActionDone reads back. Hits pass a Buff to a target's
 * receiver, and task templates are queued on a target's eventQueue.
 */
package game.actor2;

import engine.core.system.geom.Frame;
import f.a.b.math.MathUtil;
import engine.core.view.Camera;
import game.GameEngine;
import game.GameState;
import game.KeyState;
import game.actor2.task.Task;
import game.actor2.task.TaskList;
import game.actor2.task.TaskTemplate;
import game.combat.BattleAction;
import game.combat.Buff;
import game.combat.Character;
import game.combat.EquipSlots;
import game.command.Command;
import game.logic.MoveHelper;
import game.world.Condition;
import game.world.Trigger;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base for map actors: keeps facing, movement, collision frame, timers and interaction helpers on
 * top of SpriteObject's position and board. Directions used here are 1 up, 2 down, 3 left, 4 right.
 */
public abstract class Actor extends SpriteObject {
	public byte type;
	public byte direction;
	public static GameState gameState;
	/**
	 * Starts at -1 in the constructor, so a first setDirection call with any other first argument
	 * passes the change check and reaches turnTo.
	 */
	private byte prevDirection;
	protected MoveHelper moveHelper;
	/**
	 * Coordinate held before the latest setXInternal, returned by getPrevX; it is truncated to
	 * short, as is prevY.
	 */
	private short prevX;

	private short prevY;
	/**
	 * Set by turnTo and consumed by updateMoving, which then skips one board advance.
	 */
	private boolean moving;
	/**
	 * Stored as a byte, so setOffsetX keeps only the low eight bits: 200 becomes -56.
	 */
	private byte offsetX;
	private byte offsetY;
	/**
	 * Remaining push amount for updateMove: moveSpeed is subtracted on each call, and moveMode (1
	 * to 4) picks the axis and sign.
	 */
	private byte moveTimer;
	private byte moveSpeed;
	private byte moveMode;
	/**
	 * Shared expanded screen rectangle, filled by computeBounds and tested by every actor's
	 * updateVisibility; it is created in the static initializer.
	 */
	public static Frame scratchBox;
	private boolean inView;
	public Camera camera;
	/**
	 * When true, moveWithinBounds and moveClamped stop clamping to their limits.
	 */
	protected boolean frozen;
	/**
	 * timed and timer drive tickTimer's countdown and blinking; startTimer and stopTimer set them.
	 */
	protected boolean timed;
	protected int timer;
	public Character actionTable;
	public EquipSlots sensor;
	public BattleAction receiver;
	public TaskList eventQueue;
	/**
	 * Key into the world's condition table; processEvent does nothing unless it is positive.
	 */
	protected short eventId;

	public static byte defaultSpeed;
	public static byte maxSteps;
	public static byte minSteps;
	/**
	 * Used by moveAlong as the amount the push timer loses on each updateMove.
	 */
	public static byte defaultDuration;

	public Actor() {
		prevDirection = -1;
		moveHelper = new MoveHelper();
		frozen = false;
	}

	// 行動
	protected abstract void applyFacing(byte previousDirection, byte direction);

	/**
	 * Right after a turn the flag set by turnTo is cleared instead of advancing, so the board does
	 * not step on the same tick as a facing change.
	 */
	protected void updateMoving() {
		if (moving) {
			moving = false;
		} else if (board != null) {
			board.nextSub();
		}

	}

	/**
	 * Replaces the first component of the facing pair and keeps the current direction;
	 * setMoveDirection does the reverse.
	 */
	public void changeDirection(byte previousDirection) {
		setDirection(previousDirection, direction);
	}

	public void setMoveDirection(byte previousDirection) {
		setDirection(prevDirection, previousDirection);
	}

	/**
	 * Only calls turnTo when either component differs, so repeating the current pair neither
	 * re-runs applyFacing nor sets the moving flag.
	 */
	public void setDirection(byte previousDirection, byte direction) {
		if (prevDirection != previousDirection || this.direction != direction) {
			turnTo(previousDirection, direction);
		}

	}

	/**
	 * applyFacing runs before the fields change, so subclasses still see the old prevDirection and
	 * direction stored while handling the new pair.
	 */
	protected void turnTo(byte previousDirection, byte direction) {
		applyFacing(previousDirection, direction);
		setMoving(true);
		this.direction = direction;
		prevDirection = previousDirection;
	}

	private void setMoving(boolean moving) {
		this.moving = moving;
	}

	public void setOffset(int offsetX, int offsetY) {
		setOffsetX(offsetX);
		setOffsetY(offsetY);
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = (byte) offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = (byte) offsetY;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	/**
	 * Resolves dx through MoveHelper, which may shorten it, then applies the result. When
	 * checkSteps is set and the step was cut short, it probes two one-pixel cells just past the
	 * leading edge, at the box's top and bottom rows. If the bottom is free it nudges down 5, else
	 * if the top is free it nudges up 5, so the actor slides round corners. The nudge passes
	 * checkSteps false and so never probes again. shiftX reports false, so the result is in effect
	 * whether dx was cut.
	 */
	public boolean moveHorizontalChecked(int dx, int speed, boolean checkSteps) {
		// A zero step returns false without consulting MoveHelper.
		if (dx == 0) {
			return false;
		} else {
			int resolved = resolveX(dx);
			boolean moved = shiftX(resolved);
			boolean blocked = resolved != dx;
			if (blocked & checkSteps) {
				// The box is read after the resolved shift has already been applied.
				Frame oldBox = getCollisionBox();
				int topY = oldBox.y;
				int bottomY = oldBox.y + oldBox.height;
				Frame checkRec = new Frame();
				boolean topFree = false;
				boolean bottomFree = false;
				if (dx > 0) {
					// The probe sits one pixel past the right edge (x + width + 1); a checkBlocked
					// result of 0 counts as free.
					checkRec.setBounds(oldBox.x + oldBox.width + 1, topY, 1, 1);
					topFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0;
					checkRec.y = bottomY;
					bottomFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0;
				} else {
					checkRec.setBounds(oldBox.x - 1, topY, 1, 1);
					topFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0	;
					checkRec.y = bottomY;
					bottomFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0 ;
				}

				if (bottomFree) {
					moveVerticalChecked(5, 1, false);
				} else if (topFree) {
					moveVerticalChecked(-5, 1, false);
				}
			}
			return blocked || moved;
		}
	}

	public boolean moveHorizontal(int dx, int speed) {
		return moveHorizontalChecked(dx, speed, false);
	}

	/**
	 * Vertical counterpart: on a cut step it probes the left and right columns past the bottom or
	 * top edge, then nudges 5 right if the right is free, else 5 left. Unlike the horizontal form,
	 * a zero step returns true, and the result is only whether dy was cut short.
	 */
	public boolean moveVerticalChecked(int dy, int speed, boolean checkSteps) {
		if (dy == 0) {
			return true;
		} else {
			int resolved = resolveY(dy);
			shiftY(resolved);
			boolean blocked = resolved != dy;
			if (blocked & checkSteps) {
				Frame oldBox = getCollisionBox();
				int leftX = oldBox.x;
				int rightX = oldBox.x + oldBox.width;
				Frame checkRec = new Frame();
				boolean leftFree = false;
				boolean rightFree = false;
				if (dy > 0) {
					checkRec.setBounds(leftX, oldBox.y + oldBox.height + 1, 1, 1);
					leftFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0;
					checkRec.x = rightX;
					rightFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0;
				} else {
					checkRec.setBounds(leftX, oldBox.y - 1, 1, 1);
					leftFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0;
					checkRec.x = rightX;
					rightFree = MoveHelper.checkBlocked(checkRec, gameState, getDefaultMoveSpeed()) == 0;
				}

				if (rightFree) {
					moveHorizontalChecked(5, 1, false);
				} else if (leftFree) {
					moveHorizontalChecked(-5, 1, false);
				}
			}
			return blocked;
		}
	}

	protected boolean moveVertical(int dy, int speed) {
		return moveVerticalChecked(dy, speed, false);
	}

	/**
	 * Dispatches by sign: positive steps use stepForward with forwardLimit, negative steps use
	 * stepBackward with backLimit, and zero passes through unchanged.
	 */
	protected int resolveStepX(int step, int backLimit, int forwardLimit) {
		int resolved = step;
		if (step > 0) {
			resolved = moveHelper.stepForward(step, gameState, forwardLimit);
		} else if (step < 0) {
			resolved = moveHelper.stepBackward(step, gameState, backLimit);
		}
		return resolved;
	}

	/**
	 * Same dispatch as resolveStepX, but through MoveHelper's wide variants.
	 */
	protected int resolveStepY(int step, int backLimit, int forwardLimit) {
		int resolved = step;
		if (step > 0) {
			resolved = moveHelper.stepForwardWide(step, gameState, forwardLimit);
		} else if (step < 0) {
			resolved = moveHelper.stepBackwardWide(step, gameState, backLimit);
		}
		return resolved;
	}

	protected int resolveX(int step) {
		int limit = getDefaultMoveSpeed();
		return resolveStepX(step, limit, limit);
	}

	protected int resolveY(int step) {
		// The forward (downward) limit is the default speed with bit 32 set, 70 | 32 = 102, while
		// the backward limit stays 70.
		return resolveStepY(step, getDefaultMoveSpeed(), getDefaultMoveSpeed() | 32);
	}

	/**
	 * Subclasses can override this; the value is the limit for every MoveHelper resolution and
	 * checkBlocked probe in this class.
	 */
	protected int getDefaultMoveSpeed() {
		return 70;
	}

	/**
	 * All three values are stored as bytes, so a value above 127 wraps negative and updateMove
	 * then never moves the actor.
	 */
	protected void setMoveTimer(int value, int speed, byte mode) {
		moveTimer = (byte) value;
		moveSpeed = (byte) speed;
		moveMode = mode;
	}

	/**
	 * Decrements first, then moves by what remains, so the push fades out. With value 20 and speed
	 * 6 the actor moves 14, 8, then 2, and it stops once the timer is clamped from -4 to 0. Mode 1
	 * moves up, 2 down, 3 left and 4 right; any other mode only runs the timer down.
	 */
	protected void updateMove() {
		if (moveTimer > 0) {
			moveTimer -= moveSpeed;
			if (moveTimer <= 0) {
				moveTimer = 0;
			}
		}

		if (moveTimer > 0) {
			switch (moveMode) {
			case 1:
				moveVertical(-moveTimer, 1);
				break;
			case 2:
				moveVertical(moveTimer, 1);
				break;
			case 3:
				moveHorizontal(-moveTimer, 1);
				break;
			case 4:
				moveHorizontal(moveTimer, 1);
			}
		}

	}

	/**
	 * Converts value with MathUtil.toUnits and negates it only for direction 3 (left); every other
	 * code gives the positive amount.
	 */
	public static int signedMoveX(int value, byte direction) {
		int dx = MathUtil.toUnits(value);
		if (direction == 3) {
			dx = -dx;
		}
		return dx;
	}

	/**
	 * Negates only for direction 1 (up); every other code gives the positive amount.
	 */
	public static int signedMoveY(int value, byte direction) {
		int dy = MathUtil.toUnits(value);
		if (direction == 1) {
			dy = -dy;
		}
		return dy;
	}

	/**
	 * Skips unchanged coordinates, so prevX keeps the last real move rather than being overwritten
	 * with the current value.
	 */
	public void setX(int x) {
		if (getX() != x) {
			setXInternal(x);
		}

	}

	public void setY(int y) {
		if (getY() != y) {
			setYInternal(y);
		}

	}

	/**
	 * Records prevX before updating, then mirrors x into the board column and the MoveHelper index
	 * so drawing and collision follow the new position.
	 */
	protected void setXInternal(int x) {
		prevX = (short) getX();
		posX = (short) x;
		if (board != null) {
			board.setColumn(x);
		}
		moveHelper.setXIndex(x);
	}

	protected void setYInternal(int y) {
		prevY = (short) getY();
		posY = (short) y;
		if (board != null) {
			board.setRow(y);
		}
		moveHelper.setYIndex(y);
	}

	/**
	 * Bypasses the equality check in setX/setY, so both previous coordinates are overwritten even
	 * when nothing changed.
	 */
	public void setPosition(int x, int y) {
		setXInternal(x);
		setYInternal(y);
	}

	/**
	 * Changes facing only while the board is on its last sub-frame, replacing the first facing
	 * component via changeDirection; board must be set.
	 */
	public void tryMove(byte direction) {
		if (board.isLastSub()) {
			changeDirection(direction);
		}

	}

	public void teleport(int column, int row) {
		setPosition(column, row);
	}

	public final short getPrevX() {
		return prevX;
	}

	public final short getPrevY() {
		return prevY;
	}

	/**
	 * Widens the screen by 32 on each side and 16 above and below: a 240x320 screen at 0,0 becomes
	 * x -32, y -16, 304x352. It must run before the actors' updateVisibility calls.
	 */
	public static final void computeBounds(Frame screen) {
		Actor.scratchBox.copyFrom(screen);
		Actor.scratchBox.x -= 32;
		Actor.scratchBox.width += 64;
		Actor.scratchBox.y -= 16;
		Actor.scratchBox.height += 32;
	}

	/**
	 * The result is cached in inView for isInView, updateAllVisible and drawVisibleWithCamera.
	 */
	public void updateVisibility() {
		inView = getCollisionBox().intersects(Actor.scratchBox);
	}

	public boolean isInView() {
		return inView;
	}

	/**
	 * Converts world x through the viewport, adding the camera's offset only when a camera is
	 * attached and enabled.
	 */
	public int getScreenX() {
		return camera != null && camera.isEnabled()
				? gameState.getViewport().worldToScreenX(getX()) + camera.getOffsetX()
				: gameState.getViewport().worldToScreenX(getX());
	}

	public int getScreenY() {
		return camera != null && camera.isEnabled()
				? gameState.getViewport().worldToScreenY(getY()) + camera.getOffsetY()
				: gameState.getViewport().worldToScreenY(getY());
	}

	public int getTileX() {
		return gameState.toTileX(getX());
	}

	public int getTileY() {
		return gameState.toTileY(getY());
	}

	public void shift(int dx, int dy) {
		shiftX(dx);
		shiftY(dy);
	}

	/**
	 * Always returns false; moveHorizontalChecked folds this into its result.
	 */
	public boolean shiftX(int dx) {
		if (dx != 0) {
			setX(getX() + dx);
		}
		return false;
	}

	public void shiftY(int dy) {
		if (dy != 0) {
			setY(getY() + dy);
		}
	}

	public byte getPrevDirection() {
		return prevDirection;
	}

	public byte getDirection() {
		return direction;
	}

	/**
	 * Picks the dominant axis, with ties going horizontal, then faces left (3) or up (1) when the
	 * target is at or before the actor, else right or down. Example: self at (10,10) and target at
	 * (4,20) give |dx| 6 < |dy| 10, and 10 < 20 gives 2.
	 */
	public void faceTowards(SpriteObject target) {
		byte newDirection;
		if (Math.abs(getX() - target.getX()) >= Math.abs(getY() - target.getY())) {
			newDirection = (byte) (getX() >= target.getX() ? 3 : 4);
		} else {
			newDirection = (byte) (getY() >= target.getY() ? 1 : 2);
		}

		setMoveDirection(newDirection);
	}

	/**
	 * 1 and 2 swap, and 3 and 4 swap; any other value yields 0.
	 */
	public static byte oppositeDirection(byte direction) {
		byte opposite = 0;
		if (direction == 3) {
			opposite = 4;
		} else if (direction == 4) {
			opposite = 3;
		} else if (direction == 1) {
			opposite = 2;
		} else if (direction == 2) {
			opposite = 1;
		}
		return opposite;
	}

	// 当たり判定
	public Frame getCollisionBox() {
		return moveHelper.getFrame();
	}

	/**
	 * Animations 4 and 6 store 2 in the board cell and the MoveHelper anim index, and every other
	 * animation stores 0; stepForward later tests for that 2.
	 */
	protected void setAnimation(byte animation) {
		int paused = 0;
		if (animation == 4 || animation == 6) {
			paused |= 2;
		}

		board.setCellValue(paused);
		moveHelper.setAnimIndex(paused);
	}

	// 描画
	public void render(Graphics g) {
		// Nothing is drawn when the actor is done, inactive or has no board.
		if (isDone()) {
		} else if (!active) {
		} else {
			if (board != null) {
				int px = getScreenX();
				int py = getScreenY();
				board.draw(g, px, py);
			}

		}
	}

	public void drawAt(Graphics g, int x, int y) {
		if (board != null) {
			board.draw(g, x, y);
		}

	}

	public boolean collidesWith(Frame target) {
		return target.intersects(moveHelper.getFrame());
	}

	/**
	 * Takes the group rectangle for the given animation, or for the board's current index when -1
	 * is passed, shortens its height by one and installs it as the collision frame.
	 */
	protected void stepBack(int animation) {
		if (animation == -1) {
			animation = board.getIndex();
		}

		Frame frame = board.grid.getGroupRect(animation, 0);
		--frame.height;
		moveHelper.setFrame(frame);
	}

	/**
	 * Uses the bounds of the board's current index and applies transform 2 when setAnimation
	 * stored 2 in the cell.
	 */
	protected void stepForward() {
		int direction = board.getIndex();
		Frame frame = board.grid.getBounds(direction);
		if (board.getCellValue() == 2) {
			frame.setTransform(2);
		}

		moveHelper.setFrame(frame);
	}

	public void onCollide(Actor actor) {
	}

	public void onEvent(int eventId) {
	}

	public boolean canInteract(Buff buff) {
		return false;
	}

	/**
	 * Faces the opposite of the given code but pushes in the given code's direction, so the actor
	 * slides backwards; the push fades by defaultDuration on each updateMove.
	 */
	public void moveAlong(int distance, byte animation) {
		setMoveDirection(oppositeDirection(animation));
		setMoveTimer(distance, Actor.defaultDuration, animation);
	}

	/**
	 * The per-frame step of an actor, run by updateAll.
	 */
	public void tick() {
	}

	// リストの一括処理
	public static void updateAll(Vector actors) {
		// Walks from the end so that removeElementAt does not shift elements still to be visited;
		// each actor updates visibility, ticks, and is removed once done.
		int i = actors.size();

		while (--i >= 0) {
			Actor actor = (Actor) actors.elementAt(i);
			actor.updateVisibility();
			actor.tick();
			if (actor.isDone()) {
				actors.removeElementAt(i);
			}
		}

	}

	/**
	 * Only actors inside scratchBox tick, but done actors are removed whether visible or not.
	 */
	public static void updateAllVisible(Vector actors) {
		int i = actors.size();

		while (--i >= 0) {
			Actor actor = (Actor) actors.elementAt(i);
			actor.updateVisibility();
			if (actor.isInView()) {
				actor.tick();
			}

			if (actor.isDone()) {
				actors.removeElementAt(i);
			}
		}

	}

	public static void drawAll(Graphics g, Vector actors) {
		drawAllWithCamera(g, actors, null);
	}

	public static void drawVisible(Graphics g, Vector actors) {
		drawVisibleWithCamera(g, actors, null);
	}

	/**
	 * Assigns camera to each actor before rendering; passing null clears a camera left from an
	 * earlier call, so getScreenX falls back to plain viewport coordinates.
	 */
	public static void drawAllWithCamera(Graphics g, Vector actors, Camera camera) {
		int count = actors.size();

		for(int i = 0; i < count; ++i) {
			Actor actor = (Actor)actors.elementAt(i);
			actor.camera = camera;
			actor.render(g);
		}

	}

	/**
	 * Relies on isInView from the last updateVisibility, so visibility must be updated first;
	 * off-screen actors keep whatever camera they had.
	 */
	public static void drawVisibleWithCamera(Graphics g, Vector actors, Camera camera) {
		int count = actors.size();

		for(int i = 0; i < count; ++i) {
			Actor actor = (Actor) actors.elementAt(i);
			if (actor.isInView()) {
				actor.camera = camera;
				actor.render(g);
			}
		}

	}

	// アクション(Command)実行
	public static Command createAnimation(int direction, int state, int step, int count, int startIndex, int endIndex, int loopMode) {
		// params 0 to 2 feed handleTurn and isStepDone; params[3] starts as a copy of loopMode and
		// is reset by handleTurn before counting.
		Command cmd = new Command(direction);
		cmd.targetIndex = state;
		cmd.targetType = step;
		cmd.targetNum = count;
		cmd.params = new int[4];
		cmd.params[0] = startIndex;
		cmd.params[1] = endIndex;
		cmd.params[2] = loopMode;
		cmd.params[3] = loopMode;
		return cmd;
	}

	/**
	 * params[0] of 0 keeps the current first component; params[1] of -1 keeps the direction and -2
	 * turns to its opposite. params[3] is reset so that isStepDone counts from zero.
	 */
	protected void handleTurn(Command cmd) {
		byte stateByte = (byte) cmd.params[0];
		byte currentState = getPrevDirection();
		if (stateByte == 0) {
			stateByte = currentState;
		}

		byte animation = (byte) cmd.params[1];
		byte currentAnimation = getDirection();
		if (animation == -1) {
			animation = currentAnimation;
		} else if (animation == -2) {
			animation = oppositeDirection(currentAnimation);
		}

		setDirection(stateByte, animation);
		cmd.params[3] = 0;
	}

	/**
	 * params[2] selects the end rule: -1 waits for the board's last sub-frame, 0 ends at once, and
	 * n ends on the n-th call. Because params[3] is incremented before the comparison, n = 3
	 * returns true on the third call.
	 */
	protected boolean isStepDone(Command cmd) {
		int timer = cmd.params[2];
		if (timer == -1) {
			if (board.isLastSub()) {
				return true;
			}
		} else {
			if (timer == 0) {
				return true;
			}

			++cmd.params[3];
			if (cmd.params[3] >= timer) {
				return true;
			}
		}

		return false;
	}

	/**
	 * params[0] is the board position handleMove sets and params[1] the end rule for
	 * checkMoveDone; params[2] starts equal to params[1] and handleMove resets it to 0.
	 */
	public static Command createMoveAction(int value, int mode, int speed, int distance, int length, int duration) {
		Command cmd = new Command(value);
		cmd.targetIndex = mode;
		cmd.targetType = speed;
		cmd.targetNum = distance;
		cmd.params = new int[3];
		cmd.params[0] = length;
		cmd.params[1] = duration;
		cmd.params[2] = duration;
		return cmd;
	}

	protected void handleMove(Command cmd) {
		board.setPos(cmd.params[0]);
		cmd.params[2] = 0;
	}

	/**
	 * Same end rules as isStepDone, using params[1] and the counter in params[2].
	 */
	protected boolean checkMoveDone(Command cmd) {
		int value = cmd.params[1];
		if (value == -1) {
			if (board.isLastSub()) {
				return true;
			}
		} else {
			if (value == 0) {
				return true;
			}

			++cmd.params[2];
			if (cmd.params[2] >= value) {
				return true;
			}
		}

		return false;
	}

	protected void handlePosition(Command cmd) {
		setPosition(cmd.params[0], cmd.params[1]);
	}

	/**
	 * Calls turnTo directly, so applyFacing and the moving flag run even when the direction is
	 * unchanged.
	 */
	protected void handleFace(Command cmd) {
		byte direction = (byte) cmd.params[0];
		turnTo(getPrevDirection(), direction);
	}

	public static Command createWait(int frames, int direction, int speed, int durationFrames) {
		Command cmd = new Command(20);
		cmd.params = new int[4];
		cmd.params[0] = frames;
		cmd.params[1] = direction;
		cmd.params[2] = speed;
		cmd.params[3] = durationFrames;
		return cmd;
	}

	/**
	 * Faces right (4) when params[1] is at or right of the current x, else left (3). params[2],
	 * converted by signedMoveX, becomes the signed horizontal offset, and params[0] becomes the
	 * first facing component.
	 */
	protected void handleJump(Command cmd) {
		byte mode = (byte) cmd.params[0];
		int currentX = getX();
		int targetX = cmd.params[1];
		int duration = cmd.params[2];
		int direction = currentX <= targetX ? 4 : 3;
		int value = signedMoveX(duration, (byte) direction);
		setDirection(mode, (byte) direction);
		setOffsetX(value);
	}

	public void update() {
	}

	/**
	 * Moves to the trigger's position and direction, then removes it from the world by id; an
	 * unknown index does nothing.
	 */
	public void playEvent(int index) {
		Trigger eve = GameEngine.world.getFrame(index);
		if (eve != null) {
			teleport(eve.x, eve.y);
			setMoveDirection(eve.direction);
			GameEngine.world.removeFrame(eve.id);
		}

	}

	/**
	 * Opcodes 130, 134, 135 and 136 dispatch to handlers and any other is ignored; isActionDone
	 * waits only on 130 and 135.
	 */
	public void handleAction(Command action) {
		switch (action.opcode) {
		case 130:
			handleTurn(action);
			break;
		case 134:
			handleFace(action);
			break;
		case 135:
			handleMove(action);
			break;
		case 136:
			handlePosition(action);
			break;
		default:
		}

	}

	public boolean isActionDone(Command command) {
		boolean result = false;

		switch (command.opcode) {
		case 130:
			result = isStepDone(command);
			break;
		case 135:
			result = checkMoveDone(command);
			break;
		default:
			result = true;
		}

		return result;
	}

	public boolean canUpdate() {
		return true;
	}

	public void unfreeze() {
		frozen = false;
	}

	/**
	 * Limits are narrowed by half the collision width so that the box edge, not its centre, stops
	 * at them. Clamping applies only when the actor starts inside the narrowed range and is not
	 * frozen. Example: limits 0 to 100 with width 20 become 10 to 90, so from x 85 a move of +10
	 * stops at 90 and returns true.
	 */
	protected boolean moveWithinBounds(int amount, int leftLimit, int rightLimit) {
		boolean atEdge = false;
		int halfWidth = getCollisionBox().width >> 1;
		leftLimit += halfWidth;
		rightLimit -= halfWidth;
		int current = getX();
		int next = current + amount;
		if (current >= leftLimit && current <= rightLimit && !frozen) {
			if (next < leftLimit) {
				next = leftLimit;
				atEdge = true;
			} else if (next > rightLimit) {
				next = rightLimit;
				atEdge = true;
			}
		}

		setX(next);
		return atEdge;
	}

	/**
	 * Vertical counterpart using half the box height; it does not report hitting an edge.
	 */
	protected void moveClamped(int amount, int topLimit, int bottomLimit) {
		int halfHeight = getCollisionBox().height >> 1;
		topLimit += halfHeight;
		bottomLimit -= halfHeight;
		int current = getY();
		int next = current + amount;
		if (!(current < topLimit) && !(current > bottomLimit) && !frozen) {
			if (next < topLimit) {
				next = topLimit;
			} else if (next > bottomLimit) {
				next = bottomLimit;
			}
		}

		setY(next);
	}

	public boolean isBlocking() {
		return true;
	}

	/**
	 * Once the push and the board animation have both finished, canWander picks which code
	 * replaces the first facing component.
	 */
	protected void updateAi(byte directionA, byte directionB) {
		if (tickMove()) {
			if (canWander()) {
				changeDirection(directionA);
			} else {
				changeDirection(directionB);
			}
		}

	}

	/**
	 * Reports done when the push timer is zero and the board is on its last sub-frame; then,
	 * whenever it is on the last sub-frame, the board is moved to the second-last one.
	 */
	protected boolean tickMove() {
		boolean done = false;
		updateMove();
		if (moveTimer == 0 && board.isLastSub()) {
			done = true;
		}

		if (board.isLastSub()) {
			board.selectSecondLast();
		}

		return done;
	}

	public boolean canWander() {
		return true;
	}

	public void startTimer(int duration) {
		timed = true;
		timer = duration;
	}

	public void stopTimer() {
		timed = false;
		timer = 0;
		if (board != null) {
			board.setVisible(true);
		}

	}

	/**
	 * With blink set, the board shows on even counts and hides on odd ones. startTimer(3) runs
	 * through counts 3, 2, 1 and 0, then stops when the timer drops to -1, and stopTimer makes the
	 * board visible again.
	 */
	protected void tickTimer(boolean blink) {
		if (timed) {
			if (blink) {
				boolean visible = timer % 2 == 0;
				if (board != null) {
					board.setVisible(visible);
				}
			}

			--timer;
			if (timer < 0) {
				stopTimer();
			}
		}

	}

	// 戦闘
	public int[] getTargets() {
		return null;
	}

	/**
	 * Returns null without an actionTable; otherwise it reads stat slots 3, 2, 6, 10 and 11 into a
	 * new Buff sourced from this actor.
	 */
	public Buff buildInteraction() {
		Buff buff = null;
		if (actionTable != null) {
			int power = actionTable.getStat(3);
			int attrs = actionTable.getStat(2);
			int affinity = actionTable.getStat(6);
			int level = actionTable.getStat(10);
			int range = actionTable.getStat(11);
			buff = new Buff(this, power, attrs, affinity, level, range, 0);
		}

		return buff;
	}

	/**
	 * A copy of buff is made per call and shared by every target hit; repeat true limits the hits
	 * to one.
	 */
	public boolean tryInteract(Vector vector, Frame area, Buff buff, boolean repeat) {
		if (area == null) {
			return false;
		} else {
			return interactAll(this, vector, area, new Buff(buff), repeat);
		}
	}

	public boolean tryInteractWith(Actor actor, Frame area, Buff buff) {
		if (area == null) {
			return false;
		} else {
			return interact(this, actor, area, new Buff(buff));
		}
	}

	/**
	 * The target must accept the buff through canInteract and overlap area. Its receiver must then
	 * be set, because attack is called on it before the source's onCollide.
	 */
	public static boolean interact(Actor source, Actor target, Frame area, Buff buff) {
		boolean hit = false;
		if (!target.canInteract(buff)) {
			return false;
		} else {
			if (area.intersects(target.getCollisionBox())) {
				target.receiver.attack(buff);
				hit = true;
			}

			if (hit) {
				source.onCollide(target);
			}

			return hit;
		}
	}

	/**
	 * Stops after 1 hit when single is true, else after 5, so earlier vector elements take
	 * precedence.
	 */
	private static boolean interactAll(Actor source, Vector vector, Frame area, Buff buff, boolean single) {
		int size = vector.size();
		if (size == 0) {
			return false;
		} else {
			int limit = single ? 1 : 5;
			boolean hit = false;

			for (int i = 0; i < size; ++i) {
				if (interact(source, (Actor) vector.elementAt(i), area, buff)) {
					hit = true;
					--limit;
					if (limit <= 0) {
						break;
					}
				}
			}

			return hit;
		}
	}

	public int adjustValue(int amount, Buff buff) {
		return amount;
	}

	public void onTick(int tick) {
	}

	/**
	 * A point 45 pixels above screen y, used by SpriteLayer as its draw height.
	 */
	public int getCenterY() {
		return getScreenY() - 45;
	}

	public SpriteLayer getLayer() {
		return null;
	}

	public void onStart() {
	}

	public void onEnd() {
	}

	public void drawOverlay(Graphics g, KeyState input, int screenX, int screenY) {
	}

	public void onUpdate() {
	}

	/**
	 * Sets active from the condition's check; a missing condition leaves active as it was.
	 */
	public void processEvent() {
		if (eventId > 0) {
			Condition event = GameEngine.world.getInfo(eventId);
			if (event != null) {
				setActive(event.check());
			}
		}

	}

	public boolean onInteract(Buff buff) {
		return false;
	}

	public static final int distanceSq(Actor a, Actor b) {
		int dx = a.getX() - b.getX();
		int dy = a.getY() - b.getY();
		return dx * dx + dy * dy;
	}

	public void onHit(Actor source, int amount) {
	}

	public void onChange(int amount) {
	}

	public int getDefaultValue() {
		return 0;
	}

	public int getExtraA() {
		return 0;
	}

	public void onSpecial(int target) {
	}

	public void onSelect(int target) {
	}

	public int getExtraB() {
		return 0;
	}

	public int getExtraC() {
		return 0;
	}

	/**
	 * Finds the first strengths entry equal to the board's current sub-frame and pushes the actor
	 * by the indices entry at the same position; indices must be at least as long as strengths.
	 */
	public void onAnimFrame(int[] indices, int[] strengths) {
		int sub = board.getSub();

		for (int i = 0; i < strengths.length; ++i) {
			if (sub == strengths[i]) {
				pushBack(indices[i], getDirection());
				break;
			}
		}

	}

	/**
	 * Goes by the current facing: 3 or 4 move horizontally, and any other code moves vertically,
	 * with only 1 moving up.
	 */
	private void pushBack(int distance, byte direction) {
		if (getDirection() != 3 && getDirection() != 4) {
			moveVertical(signedMoveY(distance, getDirection()), 1);
		} else {
			moveHorizontal(signedMoveX(distance, getDirection()), 1);
		}

	}

	/**
	 * Actors of type 1 hit the sprites and type23Items lists, while others only hit the hero. A
	 * non-null buff takes precedence over task, and with neither the result is false. Both lists
	 * are tried before their results are combined.
	 */
	public boolean applyEvent(Frame area, Buff buff, TaskTemplate task) {
		if (type == 1) {
			if (buff != null) {
				boolean hit1 = tryInteract(GameEngine.world.sprites, area, buff, false);
				boolean hit2 = tryInteract(GameEngine.world.type23Items, area, buff, false);
				return hit1 || hit2;
			}

			if (task != null) {
				boolean hit1 = applyEventAll(GameEngine.world.sprites, area, task);
				boolean hit2 = applyEventAll(GameEngine.world.type23Items, area, task);
				return hit1 || hit2;
			}
		} else {
			if (buff != null) {
				return tryInteractWith(GameEngine.world.hero, area, buff);
			}

			if (task != null) {
				return applyEventTo(GameEngine.world.hero, area, task);
			}
		}

		return false;
	}

	/**
	 * Unlike interactAll, every overlapping target is visited with no hit limit.
	 */
	public boolean applyEventAll(Vector vector, Frame area, TaskTemplate task) {
		if (area == null) {
			return false;
		} else {
			boolean hit = false;

			for (int i = 0; i < vector.size(); ++i) {
				if (applyEventTo((Actor) vector.elementAt(i), area, task)) {
					hit = true;
				}
			}

			return hit;
		}
	}

	/**
	 * Queues a new Task built from template only when the target accepts canInteract(null),
	 * overlaps area and has an eventQueue.
	 */
	private boolean applyEventTo(Actor target, Frame area, TaskTemplate template) {
		boolean hit = false;
		if (target.canInteract(null) && target.collidesWith(area) && target.eventQueue != null) {
			target.eventQueue.addTask(new Task(template));
			hit = true;
		}

		return hit;
	}

	static {
		scratchBox = new Frame();
	}
}
