/*
 * Reads an enemy record from a binary stream: combat stats, a name and a category, then a
 * count-prefixed list of ItemRecord effects built through readList.
 */
package game.data2;

import game.data.ItemRecord;

import java.io.DataInputStream;
import java.util.Vector;

public class EnemyData extends DataRecord {
    public int hp;
    public short attack;
    public short defense;
    public short speed;
    public byte element;
    public byte rank;
    public int range;
    public boolean flying;
    public String name;
    public short category;
    public Vector effects = new Vector();

    @Override
    public void read(DataInputStream in) throws Exception {
        key = in.readShort();
        hp = in.readInt();
        attack = in.readShort();
        defense = in.readShort();
        speed = in.readShort();
        element = in.readByte();
        rank = in.readByte();
        // Range arrives as a short but is held in an int so that its square fits; a range of 300
        // is stored as 90000.
        range = in.readShort();
        // range is kept squared
        range *= range;
        flying = in.readBoolean();
        name = in.readUTF();
        category = in.readShort();
        effects = readList(in, new ItemRecord());
    }

    @Override
    public DataRecord create() {
        return new EnemyData();
    }
}
