/*
 * Names another skill and a minimum step index; isMet passes when that skill in the given
 * SkillBook has reached that step.
 */
package game.gear;

import game.data2.DataRecord;

import java.io.DataInputStream;

public class SkillRequirement extends DataRecord {
    private String skillName;

    private byte requiredLevel;

    @Override
    public DataRecord create() {
        return new SkillRequirement();
    }

    /**
     * The skill is found by name suffix. Example: with requiredLevel 2, a skill at step 2 passes
     * and one at step 1 fails.
     */
    public boolean isMet(SkillBook c) {
        Widget skill = c.findSkill(skillName);
        if (skill.getStepIndex() < requiredLevel) {
            return false;
        }
        return true;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        skillName = in.readUTF();
        requiredLevel = in.readByte();
    }
}
