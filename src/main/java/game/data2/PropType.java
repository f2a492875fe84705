/*
 * Holds a prop record read from a binary stream, including an ArmData reference resolved through
 * GameData during read, and answers whether the prop can be used or bought.
 */
package game.data2;

import game.actor2.Hero;

import java.io.DataInputStream;

public class PropType extends DataRecord {
    public short type;
    public int price;
    public short count;
    public int cooldown;
    public short target;
    public String name;
    public String description;
    public int power;
    public int radius;
    public short requiredLevel;
    public ArmData arm;
    public byte flag;
    public short extra;

    public boolean hasPrototype() {
        return arm != null;
    }

    public boolean isUsable() {
        return type != 11;
    }

    public boolean canBuy() {
        // Types 13 and 4 are never buyable. Other types need the hero's action priority to reach
        // requiredLevel, so a priority of 5 allows a requiredLevel of up to 5.
        return type != 13 && type != 4 &&
               Hero.getInstance().actionTable.priority >= requiredLevel;
    }

    public boolean hasValidPrototype() {
        return hasPrototype();
    }

    public DataRecord create() {
        return new PropType();
    }

    public void read(DataInputStream in) throws Exception {
        key = in.readShort();
        name = in.readUTF();
        type = in.readShort();
        requiredLevel = in.readShort();
        price = in.readInt();
        count = in.readShort();
        target = in.readShort();
        description = in.readUTF();
        cooldown = in.readInt();
        power = in.readInt();
        radius = in.readInt();
        // The arm is looked up during the read, so the arms table must already be loaded;
        // GameData.loadAll loads arms before props for this reason.
        arm = GameData.getArm(in.readShort());
        flag = in.readByte();
        extra = in.readShort();
    }
}
