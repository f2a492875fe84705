/*
 * Lets the owner move slowly while a skill runs. start sets a 50-tick budget, turns the owner to
 * direction 126 and sets the animation group. Each update moves by the held key, counts down, and
 * applies a Buff from the step's first StatModifier through the cell-0 box.
 */
package game.unit.action;

import game.actor2.Actor;
import game.actor2.Hero;
import game.combat.Buff;
import game.gear.Widget;
import engine.core.system.display.InputState;

/**
 * 施法中，缓慢移动
 */
public class WalkAction extends BaseAction {

    /**
     * Ticks left before the action finishes; set to 50 by start.
     */
    private int remainingTicks;

    public WalkAction(Widget skill, int[] params) {
        super(skill, params);
    }

    /**
     * Moves 5 units per tick and honours only the first held key, in the order up, down, left,
     * right.
     */
    @Override
    public void update() {
        remainingTicks--;
        int speed = 5;
        Actor sa = skill.getOwner();
        if (InputState.current.isDown(Hero.upKey)) {
            sa.moveVerticalChecked(-speed, 1, true);
        } else if (InputState.current.isDown(Hero.downKey)) {
            sa.moveVerticalChecked(speed, 1, true);
        } else if (InputState.current.isDown(Hero.leftKey)) {
            sa.moveHorizontalChecked(-speed, 1, true);
        } else if (InputState.current.isDown(Hero.rightKey)) {
            sa.moveHorizontalChecked(speed, 1, true);
        }

        // Example: after 50 updates the count reaches 0 and the action finishes; the hit below
        // still runs on that last update.
        if (remainingTicks <= 0) {
            finished = true;
            sa.changeDirection((byte) 1);
        }
        // The hit is applied on every update, not only on some frames.
        Buff event = sa.buildInteraction();
        event.applyModifier(skill.getCurrentStep().getFirstAnimation());
        sa.applyEvent(sa.board.createPartFromCell(0), event, null);
    }

    @Override
    public void start() {
        finished = false;
        remainingTicks = 50;
        skill.getOwner().changeDirection((byte) 126);
        setAnimationFrame(skill.getOwner(), params[0]);
    }
}
