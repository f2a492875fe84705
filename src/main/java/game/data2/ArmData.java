/*
 * Holds one armour record read from a binary stream: a key, a kind byte and fourteen int stats,
 * plus a mapping from kind to an equipment slot index.
 */
package game.data2;

import java.io.DataInputStream;

public class ArmData extends DataRecord {

   public int[] stats;
   public byte kind;


   public DataRecord create() {
      return new ArmData();
   }

   public void read(DataInputStream in) throws Exception {
      this.key = in.readShort();
      this.kind = in.readByte();
      this.stats = new int[14];

      for(int i = 0; i < 14; ++i) {
         this.stats[i] = in.readInt();
      }

   }

   /**
    * Kinds 1 to 5 map to slots 4, 0, 1, 2, 3, so kind 1 gives 4; any other kind gives -1.
    */
   public int getSlotIndex() {
      switch(this.kind) {
      case 1:
         return 4;
      case 2:
         return 0;
      case 3:
         return 1;
      case 4:
         return 2;
      case 5:
         return 3;
      default:
         return -1;
      }
   }
}
