/*
 * A record read from a data stream that names an objective: a kind, an id, a display name and a
 * required count.
 */
package quest;

import game.actor2.Actor;
import game.data2.DataRecord;

import java.io.DataInputStream;

class Objective extends DataRecord
{
   public byte type;
   public short id;
   public String name;
   public short count;
   
    public DataRecord create()
    {
      return new Objective();
    }
    
   /**
    * Fields are read in a fixed order: byte, short, UTF string, short.
    */
   public void read(DataInputStream in) throws Exception
   {
      this.type = in.readByte();
      this.id = in.readShort();
      this.name = in.readUTF();
      this.count = in.readShort();
   }
   
   /**
    * An actor matches only when both its item kind and its item id equal this record's.
    */
   public boolean matches(Actor actor)
   {
      return this.type == actor.item.kind && this.id == actor.item.itemId;
   }
}
