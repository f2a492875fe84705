/*
 * Ties one skill's static SkillData to an owner, a step index, a cooldown or period counter, an
 * action chosen by action type, and a ready animation. Step index 0 means the skill is not
 * learned; step n uses element n-1 of data.steps. tick drives active skills by counting the
 * cooldown down and updating the running action, and passive skills by counting up and firing
 * effects each period. activate starts the action and the cooldown. The effect helpers spawn
 * RewardData items on the owner, on targets or at positions.
 */
package game.gear;

import game.GameEngine;
import game.ResourceCache;
import game.actor2.Actor;
import game.unit.action.BaseAction;
import game.unit.action.CastAction;
import game.unit.action.MultiTargetAction;
import game.unit.action.SummonAction;
import game.unit.action.WalkAction;
import game.actor2.task.Task;
import game.actor2.task.TaskTemplate;
import game.data2.GameData;
import engine.core.system.geom.Frame;
import app.tiledata.Board;
import f.a.b.collections.ArrayUtil;
import app.font.Theme;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 既是数据又是实例
 */
public class Widget {

    /**
     * Shared by every widget; it must be set before draw or drawWithState is called.
     */
    public static Board board;

    /**
     * 当前等级
     */
    private byte stepIndex;
    /**
     * Stays null for action types other than 1 to 4.
     */
    private BaseAction action;

    public String skillName;

    public SkillData data;

    private Actor owner;

    /**
     * The current countdown value for cooldown or periodic effect timers.
     */
    private int cooldownTicks;

    /**
     * The ready animation started when the cooldown reaches zero; null when none is playing.
     */
    private Board effectAnim;

    /**
     * Looks up the SkillData by id. The step index starts at 0, so a new skill is unlearned.
     */
    public Widget(Actor bindable, String skillId) {
        this.owner = bindable;
        this.stepIndex = 0;
        skillName = skillId;
        data = GameData.getSkill(skillId);
        switch (data.actionType) {
            default:
                break;
            case 2:
                action = new WalkAction(this, data.actionParams);
                break;
            case 3:
                action = new CastAction(this, data.actionParams);
                break;
            case 4:
                action = new SummonAction(this, data.actionParams);
                break;
            case 1:
                action = new MultiTargetAction(this, data.actionParams);
                break;
        }
    }

    /**
     * Marks the owner's stats stale so they are recomputed with the new level's modifiers; the
     * value is cast to byte.
     */
    public void setStepIndex(int levelIndex) {
        this.stepIndex = (byte) levelIndex;
        owner.actionTable.markStale();
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * True once the index reaches the number of steps, which is the highest level.
     */
    public boolean isFinished() {
        return stepIndex >= data.steps.size();
    }

    public Actor getOwner() {
        return owner;
    }

    /**
     * Step index n maps to steps element n-1, so at index 0 this asks for element -1, and
     * Vector.elementAt throws.
     */
    public SkillStep getCurrentStep() {
        return getStep(stepIndex - 1);
    }

    public SkillStep getStep(int index) {
        return (SkillStep) (data.steps.elementAt(index));
    }

    /**
     * Applies each stat bonus of the current step, from last to first; an unlearned skill is
     * skipped.
     */
    public void applyCurrentStepModifiers() {
        if (!isStarted()) {
            return;
        }
        int i = getCurrentStep().statEffects.size();
        while (--i >= 0) {
            ActorTemplate template = (ActorTemplate) getCurrentStep().statEffects.elementAt(i);
            template.applyTo(owner);
        }
    }

    /**
     * Builds the candidates from the flags: self; the hero when the owner is not type 1; and for
     * allies, every world sprite that canWander if the owner is type 1, otherwise the hero if it
     * is not already in the list. It then drops targets out of range and trims the rest to
     * maxTargets at random.
     */
    public Vector getValidTargets() {
        SkillStep level = getCurrentStep();
        Vector list = new Vector();
        if (level.targetFlags.includesSelf) {
            list.addElement(owner);
        }
        if (level.targetFlags.includesPlayer) {
            if (owner.type != 1) {
                list.addElement(GameEngine.world.hero);
            }
        }

        if (level.targetFlags.includesAllies) {
            if (owner.type == 1) {
                for (int i = 0; i < GameEngine.world.sprites.size(); i++) {
                    Actor actor = (Actor) GameEngine.world.sprites.elementAt(i);
                    if (actor.canWander()) {
                        list.addElement(actor);
                    }

                }
            } else if (!list.contains(GameEngine.world.hero)) {
                list.addElement(GameEngine.world.hero);
            }
        }
        //虽然所有目标都是在地图内，但是攻击范围不一定
        int distance = level.range * level.range;
        int n = list.size();
        // Iterates backwards so that removals do not shift entries not yet visited.
        while (--n >= 0) {
            Actor actor = (Actor) list.elementAt(n);
            if (Actor.distanceSq(owner, actor) > distance) {
                list.removeElementAt(n);
            }
        }
        //随机删除多余目标
        if (level.maxTargets > 0) {
            // Example: 5 targets with maxTargets 2 remove 3 random entries; a negative extra
            // removes nothing.
            int extra = list.size() - level.maxTargets;
            for (int i = 0; i < extra; i++) {
                int index = ArrayUtil.randomInt(list.size());
                list.removeElementAt(index);
            }
        }
        return list;
    }

    public boolean isStarted() {
        return stepIndex > 0;
    }

    public boolean isActiveSkill() {
        return data.activationType == 1;
    }

    /**
     * Starts the cooldown (or the period for passives) from the current step's cooldown length.
     */
    public void resetCooldown() {
        cooldownTicks = getCurrentStep().cooldownTicks;
    }

    /**
     * Reduces the skill's cooldown timer by one tick if it is currently active (i.e., not zero) and
     * plays the ready animation when it reaches zero.
     */
    private void tickCooldown() {
        // The zero check keeps the counter from going negative.
        if (cooldownTicks > 0) {
            cooldownTicks--;
            if (cooldownTicks == 0) {
                effectAnim = ResourceCache.getSpriteSetById(1100011);
            }
        }
        // Advances the ready animation one sub-frame per tick and drops it after its last
        // sub-frame.
        if (effectAnim != null) {
            effectAnim.nextSub();
            if (effectAnim.isLastSub()) {
                effectAnim = null;
            }
        }
    }

    public boolean isReady() {
        return cooldownTicks == 0;
    }

    /**
     * Applies passive effects to the owner and the valid targets.
     */
    private void triggerPeriodicEffects() {
        // Self effects fire every period. Target effects and the projectile task fire only when
        // the step has a projectile.
        applySelfEffects();
        TaskTemplate task = getCurrentStep().getFirstProjectile();
        if (task != null) {
            Vector actors = getValidTargets();
            for (int scan = 0; scan < actors.size(); scan++) {
                Actor actor = (Actor) actors.elementAt(scan);
                applyTargetEffects(actor);
                actor.eventQueue.addTask(new Task(task));
            }
        }
    }

    /**
     * Each RewardData spawns a world item on the owner with type byte 3.
     */
    public void applySelfEffects() {
        Vector positives = getCurrentStep().selfEffects;
        for (int i = 0; i < positives.size(); i++) {
            RewardData info = (RewardData) positives.elementAt(i);
            GameEngine.world.spawnItemAt(info.startTime, info.duration, (byte) 3, owner, info.kind);
        }
    }

    public void applyTargetEffects(Actor target) {
        Vector detections = getCurrentStep().targetEffects;
        for (int i = 0; i < detections.size(); i++) {
            RewardData info = (RewardData) detections.elementAt(i);
            GameEngine.world.spawnItemAt(info.startTime, info.duration, (byte) 3, target, info.kind);
        }
    }

    public boolean hasPositionEffects() {
        return getCurrentStep().positionEffects.size() > 0;
    }

    /**
     * Position effects are spawned at map coordinates instead of being attached to an actor.
     */
    public void applyPositionEffects(int x, int y) {
        Vector hits = getCurrentStep().positionEffects;
        for (int i = 0; i < hits.size(); i++) {
            RewardData info = (RewardData) hits.elementAt(i);
            GameEngine.world.spawnItem(info.startTime, info.duration, (byte) 3, x, y, info.kind);
        }
    }

    /**
     * An unlearned skill does nothing. Activation type 1 is active, 2 is passive, and any other
     * type does nothing.
     */
    public void tick() {
        if (!isStarted()) {
            return;
        }
        switch (data.activationType) {
            //update action
            case 1:
                tickCooldown();
                if (action != null && !action.isFinished()) {
                    action.update();
                }
                break;
            case 2:
                // Fires whenever the counter is a multiple of the period, for example at 0, 10 and
                // 20 with period 10.
                if (getCurrentStep().cooldownTicks > 0) {
                    if (cooldownTicks % getCurrentStep().cooldownTicks == 0) {
                        triggerPeriodicEffects();
                    }
                }
                cooldownTicks++;
                break;
        }
    }

    /**
     * Returns null on success or for a passive skill, and a message string while the skill is
     * cooling down. The action starts before the cooldown is reset to the current step's length.
     */
    public String activate() {
        if (!isActiveSkill()) {
            return null;
        }
        if (cooldownTicks > 0) {
            return "技能冷却中";
        }
        if (action != null) {
            action.start();
        }
        resetCooldown();
        return null;
    }

    public void draw(Graphics g, int x, int y) {
        board.setPosition(x, y);
        board.drawColumn(g, data.iconId, 0, x, y);

        // Overlays a black bar that shrinks as the cooldown runs out. Example: an icon 40 high
        // with 15 of 30 ticks left gets a 20-pixel bar drawn upward from y.
        if (isActiveSkill() && cooldownTicks > 0) {
            Frame box = board.createPart(data.iconId);
            int partial = cooldownTicks * box.height / getCurrentStep().cooldownTicks;
            g.setColor(0x000000);
            g.fillRect(x - box.width / 2, y - partial, box.width, partial);
        }
        if (effectAnim != null) {
            effectAnim.draw(g, x, y);
        }
    }

    /**
     * An unequipped skill uses the icon column right after the equipped one; the step number is
     * drawn once the skill is learned.
     */
    public void drawWithState(Graphics g, int x, int y, boolean equipped) {
        board.setPosition(x, y);
        if (!equipped) {
            board.drawColumn(g, data.iconId + 1, 0, x, y);
        } else {
            board.drawColumn(g, data.iconId, 0, x, y);
        }
        if (isStarted()) {
            Theme.smallFont.drawString(g, "" + stepIndex, Theme.blackText, x + 8, y - 2, 40);
        }
    }

    /**
     * Only the step index is saved; the cooldown and action state are not.
     */
    public void writeState(DataOutputStream out) throws Exception {
        out.writeByte(this.stepIndex);
    }

    public void readState(DataInputStream in) throws Exception {
        // The stats are recopied at the next read, which applies the step's modifiers as equipped.
        stepIndex = in.readByte();
        owner.actionTable.markStale();
    }
}
