/*
 * Hits every valid target during the owner's attack animation. start turns the owner to direction
 * 126, sets the animation group from params[0] and applies the self effects once. Each update
 * whose frame has a cell-0 box either spawns target and position effects at each target, or
 * applies target effects, a Buff from the first StatModifier and the first projectile task. The
 * last sub-frame ends the action and restores direction 1 without changing the pause flag.
 */
package game.unit.action;

import game.actor2.Actor;
import game.combat.Buff;
import game.combat.StatModifier;
import game.gear.Widget;
import game.actor2.task.Task;
import game.actor2.task.TaskTemplate;
import engine.core.system.geom.Frame;

import java.util.Vector;

public class MultiTargetAction extends BaseAction {

    public MultiTargetAction(Widget skill, int[] params) {
        super(skill, params);
    }

    @Override
    public void update() {
        Actor sa = skill.getOwner();
        Frame box = sa.board.createPartFromCell(0);
        // Effects repeat on every update whose frame has a cell-0 box, and targets are chosen
        // again each time, so the random trimming can differ between frames.
        if (box != null) {
            StatModifier event = skill.getCurrentStep().getFirstAnimation();
            TaskTemplate task = skill.getCurrentStep().getFirstProjectile();
            // When the step has position effects, the Buff and the projectile are not used.
            if (skill.hasPositionEffects()) {
                Vector targets = skill.getValidTargets();
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor = (Actor) targets.elementAt(i);
                    skill.applyTargetEffects(actor);
                    skill.applyPositionEffects(actor.getX(), actor.getY());
                }
            } else {
                Vector targets = skill.getValidTargets();
                for (int i = 0; i < targets.size(); i++) {
                    Actor actor = (Actor) targets.elementAt(i);
                    skill.applyTargetEffects(actor);
                    if (event != null) {
                        Buff buff = skill.getOwner().buildInteraction();
                        buff.applyModifier(event);
                        actor.receiver.attack(buff);
                    }
                    // A target without an event queue still gets the effects and the Buff but no
                    // task.
                    if (actor.eventQueue != null && task != null) {
                        actor.eventQueue.addTask(new Task(task));
                    }
                }
            }
        }
        if (sa.board.isLastSub()) {
            finished = true;
            sa.changeDirection((byte) 1);
        }
    }

    @Override
    public void start() {
        Actor sa = skill.getOwner();

        sa.changeDirection((byte) 126);
        setAnimationFrame(sa, params[0]);
        skill.applySelfEffects();
        this.finished = false;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
