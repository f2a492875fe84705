/*
 * Base for skill actions. Each one holds its Widget and data parameters; start begins it, and
 * Widget calls update once per tick while isFinished is false.
 */
package game.unit.action;

import game.actor2.Actor;
import game.gear.Widget;
import game.actor.Character;

public abstract class BaseAction {
    /**
     * Starts finished so that Widget.tick does not update an action that was never started.
     */
    protected boolean finished = true;
    protected Widget skill;
    protected int[] params;

    /**
     * 基础动作
     */
    public BaseAction(Widget skill, int[] params) {
        this.params = params;
        this.skill = skill;
    }

    public abstract void start();

    public abstract void update();

    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets the board position to the owner's direction index plus 4 per animation group. Example:
     * direction index 2 in group 1 gives 6.
     */
    protected void setAnimationFrame(Actor baseUnit, int params) {
        int direction = Character.toDirectionIndex(baseUnit.getDirection()) + params * 4;
        baseUnit.board.setPos(direction);
    }
}
