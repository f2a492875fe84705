/*
 * Reads an arm-change record: a key, an int value, a level and a count-prefixed short array of
 * slots through DataRecord.readShorts.
 */
package game.data2;

import java.io.DataInputStream;

public class ChangeArmData extends DataRecord {

   public int value;
   public short level;
   public short[] slots;


   public void read(DataInputStream in) throws Exception {
      this.key = in.readShort();
      this.value = in.readInt();
      this.level = in.readShort();
      this.slots = DataRecord.readShorts(in);
   }

   public DataRecord create() {
      return new ChangeArmData();
   }
}
