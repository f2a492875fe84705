/*
 * Holds one level of a skill as read from data: its timing, target limit, power and range,
 * TargetFlags, and lists of stat bonuses, RewardData effects for self, targets and positions,
 * projectile task templates and StatModifiers. Widget reads it through getCurrentStep. Only the
 * first projectile and the first StatModifier are exposed.
 */
package game.gear;

import game.combat.StatModifier;
import game.actor2.task.TaskTemplate;
import game.data2.DataRecord;

import java.io.DataInputStream;
import java.util.Vector;

public class SkillStep extends DataRecord {
    /**
     * Cooldown length for active skills and period for passive ones, both in ticks; zero means a
     * passive never fires.
     */
    public short cooldownTicks;
    public short castDelay;
    /**
     * Zero or less keeps every target in getValidTargets; a positive value trims the list at
     * random to this size.
     */
    public byte maxTargets;
    public byte priority;
    public String label;
    public short power;
    /**
     * Squared and compared with Actor.distanceSq.
     */
    public short range;
    public TargetFlags targetFlags;
    public Vector statEffects;
    public Vector selfEffects;
    public Vector targetEffects;
    public Vector positionEffects;
    private Vector projectiles;
    private Vector animations;

    /**
     * Returns null on an empty list; only element 0 is ever used.
     */
    public TaskTemplate getFirstProjectile() {
        if (projectiles.size() == 0) {
            return null;
        }
        return (TaskTemplate) projectiles.elementAt(0);
    }

    /**
     * Returns the first StatModifier, or null if there is none; the actions pass it to
     * Buff.applyModifier.
     */
    public StatModifier getFirstAnimation() {
        if (animations.size() == 0) {
            return null;
        }
        return (StatModifier) animations.elementAt(0);
    }

    @Override
    public DataRecord create() {
        return new SkillStep();
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        // The field order must match the data stream exactly.
        this.cooldownTicks = in.readShort();
        this.castDelay = in.readShort();
        this.maxTargets = in.readByte();
        this.priority = in.readByte();
        this.label = in.readUTF();
        this.power = in.readShort();
        this.range = in.readShort();
        this.targetFlags = new TargetFlags();
        this.targetFlags.readFrom(in);
        this.statEffects = readList(in, new ActorTemplate());
        this.selfEffects = readList(in, new RewardData());
        this.targetEffects = readList(in, new RewardData());
        this.positionEffects = readList(in, new RewardData());
        this.projectiles = readList(in, new TaskTemplate());
        this.animations = readList(in, new StatModifier());
    }
}
