package game.data2;

import game.hud.Renderer;

import java.io.DataInputStream;
import java.util.Vector;

public class PackageData extends DataRecord {

   private byte maxCount;
    private Vector entries;
   public int price;


   /**
    * Entries are nested inside this record, so price sits after the whole list.
    */
   public void read(DataInputStream in) throws Exception {
      this.key = in.readShort();
      this.maxCount = in.readByte();
      this.entries = DataRecord.readList(in, new PackageEntry());
      this.price = in.readInt();
   }

    // Collects entries that pass their chance roll, stopping at maxCount.
    public Vector filterAvailable() {
      // Counter is a byte; with maxCount zero or negative the first passing entry already meets
      // the limit and returns alone.
      byte c = 0;
       Vector r = new Vector();

      for(int i = 0; i < this.entries.size(); ++i) {
          PackageEntry e = (PackageEntry)this.entries.elementAt(i);
         // Each entry's chance is out of 10000, so 2500 gives about one in four.
         if(Renderer.chance(e.chance, 10000)) {
            ++c;
            r.addElement(e);
            if(c >= this.maxCount) {
               return r;
            }
         }
      }

      return r;
   }

   public DataRecord create() {
      return new PackageData();
   }
}
