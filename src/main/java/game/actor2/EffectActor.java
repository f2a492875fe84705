/*
 * Runs a short-lived animated effect in the world. It loads its sprite set, can follow a parent
 * actor's position, and counts down a number of animation cycles before releasing itself. It can
 * also carry a Buff that it tests each tick against actors overlapping its first cell. create and
 * createAttached build an instance, call update to prepare the sprite and facing, then place it;
 * tick then drives it. The primed flag delays movement by one tick after update or reinitialize.
 */
package game.actor2;

import game.GameEngine;
import game.ResourceCache;
import game.combat.Buff;
import engine.core.system.geom.Frame;

public class EffectActor extends Actor implements Scene {
    /**
     * Starts at 1, so by default the effect releases itself the first time its animation reaches
     * its last sub-frame. A negative value never reaches zero, because tickInterval only
     * decrements positive values.
     */
    private short tickCounter = 1;
    private Actor parentUnit;
    private int resourceId;
    private byte sizeClass;
    private Buff script;
    private boolean dualScript;
    private boolean primed;

    /**
     * With dualScript true, runScript tests the Buff against world sprites and type23Items; with
     * false it tests only the hero.
     */
    public void setScript(Buff scriptBuff, boolean scriptPriority) {
        script = scriptBuff;
        dualScript = scriptPriority;
    }

    /**
     * The animation id is stored both as resourceId, used for the sprite cache lookup, and as
     * item's position. size is narrowed to a byte, so values outside -128..127 wrap.
     */
    public EffectActor(int animationId, int size) {
        resourceId = animationId;
        item.setPosition(animationId);
        sizeClass = (byte) size;
    }

    /**
     * Loads the sprite set only if it is not already cached. This must happen before prepare().
     * Clearing primed makes the next tick skip movement.
     */
    public void update() {
        if (ResourceCache.getSpriteSetById(resourceId) == null) {
            ResourceCache.loadSprite("/r10", resourceId,  null, false);
        }
        prepare();
        turnTo((byte) 1, getDirection());
        stepForward();
        primed = false;
    }

    /**
     * update runs before the direction and position are set, so the sprite is loaded and prepared
     * first; the result starts with primed false.
     */
    public static EffectActor create(int resourceId, int sizeClass, byte direction, int x, int y) {
        EffectActor result = new EffectActor(resourceId, sizeClass);
        result.update();
        result.setMoveDirection(direction);
        result.setPosition(x, y);
        return result;
    }

    /**
     * Reuses an existing effect at a new spot and direction; clearing primed makes the next tick
     * skip movement.
     */
    public void reinitialize(byte direction, int x, int y) {
        setPosition(x, y);
        turnTo((byte) 1, direction);
        primed = false;
        release(false);
    }

    /**
     * Like create, but the effect follows parent. syncWithParent copies the parent's coordinates
     * at once and releases the effect immediately if the parent is already done.
     */
    public static EffectActor createAttached(int animationId, int sizeClass, byte direction, Actor parent) {
        EffectActor result = new EffectActor(animationId, sizeClass);
        result.update();
        result.setMoveDirection(direction);
        result.parentUnit = parent;
        result.syncWithParent();
        return result;
    }

    /**
     * Called at creation and on every tick through tickInterval, so the effect stays on the
     * parent's position; a null parent leaves the position alone.
     */
    private void syncWithParent() {
        if (parentUnit != null) {
            setPosition(parentUnit.getX(), parentUnit.getY());
            if (parentUnit.isDone()) {
                release(true);
            }
        }
    }

    /**
     * Zero is rejected because tickInterval releases the effect at zero. The value is cast to
     * byte, so 300 becomes 44, and a negative value keeps the effect alive until it is released
     * elsewhere.
     */
    public void setInterval(int interval) {
        if (interval == 0) {
            throw new IllegalArgumentException();
        }
        tickCounter = (byte) interval;
    }

    /**
     * Ignores its sizeClass argument and positions the board by this effect's own sizeClass.
     */
    protected void applyFacing(byte sizeClass, byte cellIndex) {
        board.setPos(this.sizeClass);
        setAnimation(cellIndex);
    }

    /**
     * The order is shift by the offsets, sync with the parent and update the lifetime, apply the
     * script, then move. A done effect does nothing.
     */
    public void tick() {
        if (isDone()) {
            return;
        }
        shift(getOffsetX(), getOffsetY());
        tickInterval();
        runScript();
        if (primed) {
            updateMoving();
        } else {
            primed = true;
        }
    }

    private void tickInterval() {
        syncWithParent();
        // Counts once per animation cycle. Example: with tickCounter 3, the effect is released at
        // the end of its third pass through the last sub-frame.
        if (board.isLastSub()) {
            if (tickCounter > 0) {
                tickCounter--;
            }
            if (tickCounter == 0) {
                release(true);
            }
        }
    }

    private void runScript() {
        if (script != null) {
            // The hit box is cell 0 of the current board frame.
            Frame boxFrame = board.createPartFromCell(0);
            if (dualScript) {
                tryInteract(GameEngine.world.sprites, boxFrame, script, false);
                tryInteract(GameEngine.world.type23Items, boxFrame, script, false);
            } else {
                tryInteractWith(GameEngine.world.hero, boxFrame, script);
            }
        }
    }

    @Override
    public Scene next() {
        return new EffectActor(resourceId, sizeClass);
    }

    @Override
    public boolean isInView() {
        // Reports itself as visible regardless of its position.
        return true;
    }
}
