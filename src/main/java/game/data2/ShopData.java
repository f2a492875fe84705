/*
 * Lists the item ids a shop offers, read as a key followed by a count-prefixed short array.
 */
package game.data2;

import java.io.DataInputStream;

public class ShopData extends DataRecord {

   public short[] itemIds;


   public DataRecord create() {
      return new ShopData();
   }

   public void read(DataInputStream in) throws Exception {
      this.key = in.readShort();
      this.itemIds = DataRecord.readShorts(in);
   }
}
