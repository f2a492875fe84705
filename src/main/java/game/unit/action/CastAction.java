/*
 * Plays a cast animation while the engine is paused. start turns the owner to direction 126, sets
 * the animation group from params[0] and pauses. Each update spawns an effect at sub-frame 9 and
 * applies a Buff built from the step's first StatModifier through the owner's cell-0 box. The last
 * sub-frame finishes the action, unpauses and restores direction 1.
 */
package game.unit.action;

import game.GameEngine;
import game.actor2.Actor;
import game.combat.Buff;
import game.gear.Widget;
import engine.core.system.geom.Frame;

/**
 * 施法中，攻击动作
 */
public class CastAction extends BaseAction {

    public CastAction(Widget skill, int[] params) {
        super(skill, params);
    }

    @Override
    public void update() {
        Actor sa = skill.getOwner();
        // Sub-frame 9 spawns one effect just above the owner.
        if (sa.board.getSub() == 9) {
            GameEngine.world.spawnItem(1007007, 0, (byte) 3, sa.getX(), sa.getY() - 1, 2);
        }
        Frame box = sa.board.createPartFromCell(0);
        // Only frames that define a cell-0 box deliver the hit.
        if (box != null) {
            Buff event = sa.buildInteraction();
            event.applyModifier(skill.getCurrentStep().getFirstAnimation());
            sa.applyEvent(sa.board.createPartFromCell(0), event, null);
        }
        // The action ends only when the board reaches its last sub-frame.
        if (sa.board.isLastSub()) {
            finished = true;
            GameEngine.getInstance().setPaused(false);
            sa.changeDirection((byte) 1);
        }
    }

    @Override
    public void start() {
        finished = false;
        skill.getOwner().changeDirection((byte) 126);
        setAnimationFrame(skill.getOwner(), params[0]);
        GameEngine.getInstance().setPaused(true);
    }
}
