/*
 * Runs a summoning animation while the engine is paused. At sub-frame 4 it spawns a lasting effect
 * above the owner. On each update during sub-frames 4 through 19 it spawns one scripted effect at
 * a random point inside the camera bounds. At sub-frame 20 it releases the lasting effect. The
 * last sub-frame ends the action, unpauses and restores direction 1.
 */
package game.unit.action;

import game.GameEngine;
import game.actor2.Actor;
import game.actor2.EffectActor;
import game.combat.Buff;
import game.gear.Widget;
import engine.core.system.geom.Frame;
import f.a.b.collections.ArrayUtil;

/**
 * 施法中，攻击动作
 */
public class SummonAction extends BaseAction {

    private EffectActor summon;

    public SummonAction(Widget skill, int[] params) {
        super(skill, params);
    }

    @Override
    public void update() {
        Actor sa = skill.getOwner();
        int current = sa.board.getSub();
        if (current == 4) {
            summon = GameEngine.world.spawnItem(1007010, 0, (byte) 3, sa.getX(), sa.getY() - 1, 2);
            // -1 keeps the effect alive past its animation cycles until it is released at
            // sub-frame 20.
            summon.setInterval(-1);
        }
        if (current == 20) {
            summon.release(true);
        }
        // Each spawned effect carries a Buff from the step's first StatModifier. Effects of a type
        // 1 owner test sprites and type23Items; those of any other owner test only the hero.
        if (current >= 4 && current < 20) {
            Frame rect = GameEngine.getInstance().camera.getBounds();
            int x = ArrayUtil.randomInt(rect.x, rect.x + rect.width);
            int y = ArrayUtil.randomInt(rect.y, rect.y + rect.height);
            EffectActor effect = GameEngine.world.spawnItem(1007011, 0, (byte) 3, x, y, 2);
            Buff buff = skill.getOwner().buildInteraction();
            buff.applyModifier(skill.getCurrentStep().getFirstAnimation());
            effect.setScript(buff, skill.getOwner().type == 1);
        }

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
