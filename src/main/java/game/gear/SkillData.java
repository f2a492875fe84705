/*
 * Defines one skill as read from data: its name, activation type, level requirement, slot
 * requirement, icon, precondition and blocker lists, action type with parameters, and the
 * SkillStep list for each level.
 */
package game.gear;

import game.data2.DataRecord;

import java.io.DataInputStream;
import java.util.Vector;

public class SkillData extends DataRecord {

    public String name;

    public byte activationType;

    public byte requiredLevel;

    public boolean requiresSlot;

    public short iconId;

    public String iconName;

    public Vector preconditions;

    public Vector blockers;

    public short actionType;

    public int[] actionParams;

    /**
     * Starts as an empty Vector, so a SkillData that has not been read has zero steps.
     */
    public Vector steps = new Vector();

    @Override
    public void read(DataInputStream input) throws Exception {
        // A leading short is read and discarded so the fields that follow line up with the stream.
        input.readShort();
        name = input.readUTF();
        activationType = input.readByte();
        requiredLevel = input.readByte();
        requiresSlot = input.readBoolean();
        iconId = input.readShort();
        iconName = input.readUTF();
        preconditions = readList(input, new SkillRequirement());
        blockers = readList(input, new SkillRequirement());
        // Widget maps actionType to an action: 1 multi-target, 2 walk, 3 cast, 4 summon; any other
        // value gives no action.
        actionType = input.readShort();
        actionParams = readInts(input);
        steps = readList(input, new SkillStep());
    }

    @Override
    public DataRecord create() {
        return new SkillData();
    }
}
