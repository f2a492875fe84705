/*
 * Describes one possible drop in a package: an item id, a chance out of 10000 that PackageData
 * rolls against, a grade and an amount. toItem turns the entry into an inventory stack.
 */
package game.data2;

import game.MapData;
import game.actor2.Item;
import app.ui.GridCell;
import app.ui.InventoryManager;

import java.io.DataInputStream;

public class PackageEntry extends DataRecord {

   short chance;
   private byte grade;
   private short amount;
   private short itemId;


   public DataRecord create() {
      return new PackageEntry();
   }

   public int getAmount() {
      return this.amount;
   }

   public int getItemId() {
      return this.itemId;
   }

   public int getGrade() {
      return this.grade;
   }

   /**
    * itemId comes before chance in the stream, unlike most records, which begin with their key.
    */
   public void read(DataInputStream in) throws Exception {
      this.itemId = in.readShort();
      this.chance = in.readShort();
      this.grade = in.readByte();
      this.amount = in.readShort();
   }

   /**
    * Builds the sprite for itemId, sets its level to the grade, then wraps it in a stack of the
    * given amount.
    */
   public GridCell toItem() {
      Item item = MapData.createSprite(this.itemId);
      item.level = this.grade;
      return InventoryManager.createItemStack(item, this.amount);
   }
}
