/*
 * Reads a player type record: dimensions and limits, a count-prefixed list of StatModifier slots,
 * bonus values, and an unlock table built from a size followed by a list of ids.
 */
package game.data2;

import game.combat.StatModifier;

import java.io.DataInputStream;
import java.util.Vector;

public class PlayerType extends DataRecord {

   public short index;
   public short stage;
   public short width;
   public short height;
   public short depth;
   public short maxCount;
    public Vector slots;
   public short bonus;
   public short bonus2;
   public short level;
   public boolean[] unlocked;


   public void read(DataInputStream in) throws Exception {
      this.key = in.readShort();
      // The stream stores a one-based index and it is kept zero-based here, so 1 becomes 0.
      this.index = (short)(in.readShort() - 1);
      this.stage = in.readShort();
      this.width = in.readShort();
      this.height = in.readShort();
      this.depth = in.readShort();
      this.maxCount = in.readShort();
      this.slots = DataRecord.readList(in, new StatModifier());
      this.bonus = in.readShort();
      this.bonus2 = in.readShort();
      this.level = in.readShort();
      // The table size is read first, then the ids. Each id sets its entry to true, and an id at
      // or above the size throws.
      this.unlocked = new boolean[in.readShort()];
      short[] unlockedIds = DataRecord.readShorts(in);
      int len = unlockedIds.length;

      for(int n = 0; n < len; ++n) {
         short id = unlockedIds[n];
         this.unlocked[id] = true;
      }

   }

   public DataRecord create() {
      return new PlayerType();
   }
}
