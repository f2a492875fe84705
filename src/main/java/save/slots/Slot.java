/*
 * Holds one record read from a binary stream: a key, four link values and x/y offsets. Its
 * position is not fixed, because each getter adds the owning SlotTable's current cursor or active
 * id to the stored offset. read must consume the ints in the fixed order that load relies on.
 */
package save.slots;

import java.io.DataInputStream;

public class Slot {

    private int key;

    private SlotTable owner;

    public int first;
    public int second;
    public int third;
    public int fourth;
    public Object data;

    private int offsetX;
    private int offsetY;

    public Slot(SlotTable owner) {
        this.owner = owner;
    }

    public int getKey() {
        return key;
    }

    /**
     * The stored offset is added to the owner's live cursor, so the position changes whenever
     * setCursor is called.
     */
    public int getX() {
        return offsetX + owner.getCursor();
    }

    /**
     * Works like getX, but offsets against the owner's active id, so it moves with setActiveId.
     */
    public int getY() {
        return offsetY + owner.getActiveId();
    }

    /**
     * Reads seven big-endian ints (28 bytes) in field order; data is not filled here.
     */
    public void read(DataInputStream stream) throws Exception {
        key = stream.readInt();
        first = stream.readInt();
        second = stream.readInt();
        third = stream.readInt();
        fourth = stream.readInt();
        offsetX = stream.readInt();
        offsetY = stream.readInt();
    }
}
