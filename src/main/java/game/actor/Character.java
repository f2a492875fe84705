/*
 * Base for map actors that walk tile paths and run a small byte state machine. A PathMover moves
 * the actor each tick and returns direction flags, which updateDirection and faceTarget turn into
 * setDirection(action, direction) calls: action 1 on arrival, action 2 while walking. moveTo sets
 * moving2 and clearMovingIfIdle clears it on arrival, so canAct and isActionDone hold an
 * opcode-133 command until the walk ends. size serves both as the collision width and height and
 * as the per-tick step the PathMover takes on each axis.
 */
package game.actor;

import app.tiledata.Board;
import game.command.Command;
import game.actor2.Actor;
import game.actor2.SpriteLayer;

import javax.microedition.lcdui.Graphics;

public abstract class Character extends Actor {

    public static Board sharedRenderer;
    protected byte state;
    private byte previousState;
    /**
     * Enemy.render draws no label ending in "null", so this default shows nothing.
     */
    public String label = "null";
    public int labelColor = 0xff;


    // maps a direction (1 up, 2 down, 3 left, 4 right) to its frame column
    static public int toDirectionIndex(byte type) {
        // Values outside 1 to 4 land in column 0, like down; e.g. 3 (left) gives column 1.
        int i = 0;
        switch (type) {
            case 2:
                i = 0;
                break;
            case 3:
                i = 1;
                break;
            case 1:
                i = 2;
                break;
            case 4:
                i = 3;
                break;
            default :
                break;
        }
        return i;
    }


    public PathMover mover;
    protected boolean moving2 = false;
    protected SpriteLayer healthBar;
    protected byte size = 5;//碰撞

    public int getWidth() {
        return size;
    }

    public int getHeight() {
        return size;
    }

    public SpriteLayer getLayer() {
        return healthBar;
    }

    public void onStart() {
        healthBar = new SpriteLayer(this);
    }

    protected final void setState(byte value) {
        // Repeats are ignored, so onStateEntered fires and previousState moves only on a real
        // change.
        if (state == value) {
            return;
        }
        previousState = state;
        state = value;
        onStateEntered(value);
    }

    protected byte getState() {
        return state;
    }

    protected byte getPreviousState() {
        return previousState;
    }

    protected void onStateEntered(byte newState) {}

    public Character() {
        // onStart replaces this layer with a fresh one.
        healthBar = new SpriteLayer(this);
        mover = new PathMover(this);
    }

    private short lastX, lastY;

    protected void updateFacing(byte base) {
        int dx = getX() - lastX;
        int dy = getY() - lastY;
        lastX = (short) getX();
        lastY = (short) getY();

        // No motion since the previous call switches to action 1 and keeps the facing.
        if (dx == 0 && dy == 0) {
            changeDirection((byte) 1);
            return;
        }

        byte dir;
        // The larger axis wins and ties go vertical; e.g. dx 3, dy -5 gives 1 (up), and dx 4, dy 4
        // gives 2 (down).
        if (Math.abs(dx) > Math.abs(dy)) {
            dir = (dx > 0) ? (byte) 4 : (byte) 3;
        } else {
            dir = (dy > 0) ? (byte) 2 : (byte) 1;
        }

        setDirection(base, dir);
    }

    protected byte updateDirection() {
        byte dir = mover.step();

        // Arrival wins; then bits are tested left, right, up, down, so a right-plus-down step
        // faces right, and DIR_STAY keeps the facing.
        if ((dir & PathMover.DIR_ARRIVED) != 0) {
            setDirection((byte) 1, direction);
        } else if ((dir & PathMover.DIR_LEFT) != 0) {
            setDirection((byte) 2, (byte) 3);
        } else if ((dir & PathMover.DIR_RIGHT) != 0) {
            setDirection((byte) 2, (byte) 4);
        } else if ((dir & PathMover.DIR_UP) != 0) {
            setDirection((byte) 2, (byte) 1);
        } else if ((dir & PathMover.DIR_DOWN) != 0) {
            setDirection((byte) 2, (byte) 2);
        } else if ((dir & PathMover.DIR_STAY) != 0) {
            setDirection((byte) 2, direction);
        }

        return dir;
    }

    protected void clearMovingIfIdle() {
        // This also advances the mover a step.
        if ((updateDirection() & PathMover.DIR_ARRIVED) != 0)
            moving2 = false;
    }

    public void moveTo(int x, int y) {
        mover.moveTo(x, y);

        moving2 = true;
    }

    public final boolean isWithinRange(Actor other, int range) {
        // Per-axis square test; a gap equal to range still counts.
        if (Math.abs(getX() - other.getX()) > range) {
            return false;
        }
        if (Math.abs(getY() - other.getY()) > range) {
            return false;
        }

        return true;
    }

    /**
     * Steps along the path; on arrival walks on towards the target
     */
    protected void faceTarget(Actor target) {
        byte dir = mover.step();

        if ((dir & PathMover.DIR_ARRIVED) != 0) {
            setDirection((byte) 1, direction);
            // Unlike updateDirection, arrival starts a new walk to the target's current spot, so
            // the actor keeps chasing.
            if (target != null) {
                //继续行走
                moveTo(target.getX(), target.getY());
            }
        } else if ((dir & PathMover.DIR_LEFT) != 0) {
            setDirection((byte) 2, (byte) 3);
        } else if ((dir & PathMover.DIR_RIGHT) != 0) {
            setDirection((byte) 2, (byte) 4);
        } else if ((dir & PathMover.DIR_UP) != 0) {
            setDirection((byte) 2, (byte) 1);
        } else if ((dir & PathMover.DIR_DOWN) != 0) {
            setDirection((byte) 2, (byte) 2);
        } else if ((dir & PathMover.DIR_STAY) != 0) {
            setDirection((byte) 2, direction);
        }
    }

    public boolean shiftX(int dx) {
        if (dx != 0) {
            return moveWithinBounds(dx, gameState.getMinX(), gameState.getMaxX());
        }
        return false;
    }

    public void shiftY(int dy) {
        if (dy != 0) {
            moveClamped(dy, gameState.getMinY(), gameState.getMaxY());
        }
    }

    public void handleJump(Command item) {
        // params[2] becomes size, which also sets the step length PathMover uses.
        moveTo(item.params[0], item.params[1]);
        size = (byte) item.params[2];
    }

    public boolean canAct(Command ev) {

        return !moving2;
    }

    public void handleAction(Command item) {
        super.handleAction(item);
        switch (item.opcode) {
            case 133:
                handleJump(item);
                break;
            default :
                break;
        }

    }

    public boolean isActionDone(Command ev) {
        boolean b = super.isActionDone(ev);
        boolean done;
        switch (ev.opcode) {
            case 133:
                done = canAct(ev);
                break;
            default :
                done = true;
                break;
        }
        // Opcode 133 stays unfinished until canAct sees the walk ended; other opcodes follow the
        // superclass alone.
        return b && done;
    }

    public void render(Graphics g) {
        if (isDone()) return;
        if (!visible) return;
        int centerX = getScreenX();
        int centerY = getScreenY();
        // Shared renderer first, then the actor's own board, then the health layer on top.
        sharedRenderer.draw(g, centerX, centerY);
        if (board != null) {
            int x = getScreenX();
            int y = getScreenY();
            board.draw(g, x, y);
        }
        healthBar.draw(g);
    }

}
