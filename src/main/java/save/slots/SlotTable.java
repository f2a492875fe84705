/*
 * Stores slots by key and tracks a current slot that can jump to the slot named by one of its four
 * link values. load fills the map and the start id, which reload then selects. Each Slot reads the
 * cursor and active id to place itself.
 */
package save.slots;

import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.SpriteSheet;

import java.io.DataInputStream;
import java.io.IOException;

public class SlotTable {

    private int cursor;
    private int activeId;
    private int startId;

    public IntKeyedMap slots;
    public Slot current;
    private int previousKey;

    public SlotTable() {
        slots = new IntKeyedMap();
    }

    public void setCursor(int i) {
        cursor = i;
    }

    public int getCursor() {
        return cursor;
    }

    public void setActiveId(int i) {
        activeId = i;
    }

    public int getActiveId() {
        return activeId;
    }

    /**
     * Indexes 1 to 4 pick first to fourth, and any other index gives 0. A value of 0, or a key not
     * in the map, returns false and leaves current unchanged.
     */
    public boolean switchToLinked(byte slotIndex) {
        int value = pickValue(current, slotIndex);
        if (value == 0) {
            return false;
        }
        Slot target = findSlot(value);
        if (target == null) {
            return false;
        }
        setCurrentSlot(value);
        return true;
    }

    private int pickValue(Slot s, byte slotIndex) {
        int val = 0;
        switch (slotIndex) {
            case 1: val = s.first;  break;
            case 2: val = s.second; break;
            case 3: val = s.third;  break;
            case 4: val = s.fourth; break;
        }
        return val;
    }

    public void store(Slot s) {
        slots.put(s.getKey(), s);
    }

    /**
     * Key 0 means "no slot" and is never looked up, so a slot stored under key 0 cannot be found.
     */
    public Slot findSlot(int key) {
        if (key == 0) {
            return null;
        }
        return (Slot) slots.get(key);
    }

    /**
     * Remembers the key being left, and sets current to null if the new key is unknown.
     */
    public void setCurrentSlot(int key) {
        if (current != null) {
            previousKey = current.getKey();
        }
        current = findSlot(key);
    }

    public void reload() {
        setCurrentSlot(startId);
    }

    public void load(SpriteSheet ss) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(ss.openStream());
            // record count, then the start slot id, then the slot records
            short count = dis.readShort();
            startId = dis.readInt();
            for (int i = 0; i < count; i++) {
                Slot s = new Slot(this);
                s.read(dis);
                store(s);
            }
        } catch (Exception e) {
            // A read error is printed and swallowed, so any slots stored before the failure stay
            // in the map.
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (IOException e) {
            }
        }
    }
}
