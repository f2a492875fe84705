/*
 * Holds one actor's skill tree: one Widget per name in the tree template, three equip slots and an
 * energy counter. updateSkills and applySkillEffects tick each skill or apply its stat modifiers,
 * skipping skills that need a slot but are not equipped. canUse checks a skill's preconditions,
 * blockers and level. reset clears levels and slots. writeTo and readFrom save and restore the
 * levels and slot names in the same order.
 */
package game.gear;

import game.GameEngine;
import game.actor2.Actor;
import game.actor2.Hero;
import game.data2.GameData;
import lib.mobile.engine.util.Counter;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SkillBook {
    public ItemList template;
    private Actor owner;

    public Widget skills[];

    /**
     * 默认3个
     */
    public Widget[] equippedSkills;

    /**
     * Set to 1 on construction and to the owner's stat priority on reset.
     */
    private Counter energy = new Counter();

    /**
     * Builds one Widget per template name in template order; writeTo and readFrom rely on that
     * order.
     */
    public SkillBook(Actor owner, int treeNo) {
        this.owner = owner;
        this.template = GameData.getSkillTree(treeNo);
        skills = new Widget[this.template.names.length];
        for (int i = 0; i < skills.length; i++) {
            skills[i] = new Widget(this.owner, this.template.names[i]);
        }
        equippedSkills = new Widget[3];
        energy.setValue(1);
    }

    public boolean hasEnergy(int amount) {
        return energy.getValue() >= amount;
    }

    public void gainEnergy(int amount) {
        energy.add(amount);
    }

    public int getEnergy() {
        return energy.getValue();
    }

    /**
     * Does not check the balance; hasEnergy is the separate test.
     */
    public void spendEnergy(int amount) {
        energy.subtract(amount);
    }

    /**
     * Skills that need a slot tick only while equipped; all others always tick.
     */
    public void updateSkills() {
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].data.requiresSlot) {
                if (isEquipped(skills[i])) {
                    skills[i].tick();
                }
            } else {
                skills[i].tick();
            }
        }
    }

    /**
     * Puts every skill back to step 0, empties all slots, turns the owner to direction 1, unpauses
     * the engine, marks the stats stale and refills energy from the owner's priority.
     */
    public void reset() {
        for (int i = 0; i < skills.length; i++) {
            skills[i].setStepIndex(0);
        }
        for (int i = 0; i < equippedSkills.length; i++) {
            equippedSkills[i] = null;
        }
        owner.changeDirection((byte) 1);
        GameEngine.getInstance().setPaused(false);
        owner.actionTable.markStale();
        //energy
        energy.setValue(owner.actionTable.priority);
    }

    public void applySkillEffects() {
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].data.requiresSlot) {
                if (isEquipped(skills[i])) {
                    skills[i].applyCurrentStepModifiers();
                }
            } else {
                skills[i].applyCurrentStepModifiers();
            }
        }
    }

    /**
     * Compares by reference, so only the same Widget instance counts as equipped.
     */
    private boolean isEquipped(Widget holder) {
        for (int i = 0; i < equippedSkills.length; i++) {
            if (equippedSkills[i] != null && holder == this.equippedSkills[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 能否使用当前技能
     */
    public boolean canUse(Widget skill) {
        for (int i = 0; i < skill.data.preconditions.size(); i++) {
            SkillRequirement reqs = (SkillRequirement) skill.data.preconditions.elementAt(i);
            if (!reqs.isMet(this)) {
                return false;
            }
        }
        for (int i = 0; i < skill.data.blockers.size(); i++) {
            SkillRequirement reqs = (SkillRequirement) skill.data.blockers.elementAt(i);
            if (reqs.isMet(this)) {
                return false;
            }
        }
        if (skill.data.requiredLevel > Hero.getInstance().actionTable.priority) {
            return false;
        }
        return true;
    }

    /**
     * Matches by suffix, so the first skill whose full name ends with the query is returned.
     * Returns null when no skill matches.
     */
    public Widget findSkill(String name) {
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].skillName.endsWith(name)) {
                return skills[i];
            }
        }
        return null;
    }

    /**
     * Writes one byte per skill, then one UTF string per slot, with the literal null for an empty
     * slot. readFrom must see the same skill count and order.
     */
    public void writeTo(DataOutputStream out) throws Exception {
        for (int i = 0; i < skills.length; i++) {
            skills[i].writeState(out);
        }
        for (int i = 0; i < equippedSkills.length; i++) {
            if (equippedSkills[i] == null) {
                out.writeUTF("null");
            } else {
                out.writeUTF(equippedSkills[i].skillName);
            }
        }
    }

    /**
     * Each step read marks the stats stale, so their next read applies the learned skills with the
     * restored equip slots.
     */
    public void readFrom(DataInputStream in) throws Exception {
        for (int i = 0; i < skills.length; i++) {
            skills[i].readState(in);
        }
        for (int i = 0; i < equippedSkills.length; i++) {
            // A stored name that findSkill cannot match also leaves the slot null.
            String name = in.readUTF();
            // A slot saved empty is empty after the load.
            equippedSkills[i] = name.endsWith("null") ? null : findSkill(name);
        }
    }
}
