/*
 * Base for fixed-layout binary records: each subclass reads its fields in stream order and returns
 * a fresh blank instance from create, so one instance can serve as the prototype for readList and
 * for table loaders. Static helpers decode arrays prefixed by a short count.
 */
package game.data2;

import java.io.DataInputStream;
import java.util.Vector;

public abstract class DataRecord {

   public short key;


   public abstract DataRecord create();

   public abstract void read(DataInputStream in) throws Exception;

    public static short[] readShorts(DataInputStream in) throws Exception {
      // The count is a signed short, so a prefix of 0 yields an empty array and a negative prefix
      // makes the allocation throw.
      short[] arr = new short[in.readShort()];

      for(int i = 0; i < arr.length; ++i) {
         arr[i] = in.readShort();
      }

      return arr;
   }

    public static int[] readInts(DataInputStream in) throws Exception {
      int[] arr = new int[in.readShort()];

      for(int i = 0; i < arr.length; ++i) {
         arr[i] = in.readInt();
      }

      return arr;
   }

    public static String[] readStrings(DataInputStream in) throws Exception {
      String[] arr = new String[in.readShort()];

      for(int i = 0; i < arr.length; ++i) {
         arr[i] = in.readUTF();
      }

      return arr;
   }

    // Reads a count-prefixed list, creating each element from the template.
    public static Vector readList(DataInputStream in, DataRecord template) throws Exception {
      int count = in.readShort();
       Vector result = new Vector();

      for(int i = 0; i < count; ++i) {
         DataRecord d = template.create();
         d.read(in);
         result.addElement(d);
      }

      return result;
   }
}
