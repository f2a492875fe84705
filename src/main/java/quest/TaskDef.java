/*
 * Task definition record read from binary data. read consumes the fields in one fixed order, so it
 * must match the layout of the data file exactly; any change shifts every field after it. create
 * gives an empty instance of the same type, and TaskManager keeps these records and matches them
 * by key.
 */
package quest;

import game.data2.DataRecord;
import game.data2.PackageEntry;

import java.io.DataInputStream;
import java.util.Vector;

public class TaskDef extends DataRecord {
    public byte taskType;
    public short requiredLevel;
    public int countdown;
    public String title;
    public String description;
    public boolean repeatable;
    public short goldReward;
    public short expReward;
    public Vector rewardItems;
    public boolean hidden;
    /**
     * endLevel and minLevel bound the hero level at which TaskManager offers the task, both ends
     * inclusive.
     */
    public short endLevel;
    public short minLevel;
    /**
     * -1 means no prerequisite; otherwise the task is offered only after the task with this key is
     * completed.
     */
    public short prerequisiteId;
    public String offerText;
    public short offerNpcId;
    public int acceptScript;
    public String progressText;
    public String doneText;
    public int handInScript;
    public short handInNpcId;
    public short requiredItemId;
    public Vector objectives;
    public Vector conditions;
    public short priority;

    public DataRecord create() {
        return new TaskDef();
    }

    public void read(DataInputStream in) throws Exception {
        key = in.readShort();
        taskType = in.readByte();
        requiredLevel = in.readShort();
        countdown = in.readInt();
        title = in.readUTF();
        description = in.readUTF();
        repeatable = in.readBoolean();
        goldReward = in.readShort();
        expReward = in.readShort();
        rewardItems = readList(in, new PackageEntry());
        hidden = in.readBoolean();
        endLevel = in.readShort();
        minLevel = in.readShort();
        prerequisiteId = in.readShort();
        offerText = in.readUTF();
        offerNpcId = in.readShort();
        acceptScript = in.readInt();
        progressText = in.readUTF();
        doneText = in.readUTF();
        handInScript = in.readInt();
        handInNpcId = in.readShort();
        requiredItemId = in.readShort();
        // Objectives are read as Objective records; reward items and conditions as PackageEntry.
        objectives = readList(in, new Objective());
        conditions = readList(in, new PackageEntry());
        priority = in.readShort();
    }
}
