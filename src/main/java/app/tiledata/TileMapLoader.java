/*
 * Parses a binary description held in a SpriteSheet's bytes into three tables of shorts: tile
 * rectangles, groups and actions. It then answers indexed lookups on them. The constructor parses
 * everything at once. readMap checks the version byte and picks the int-based reader (33) or the
 * short-based reader (34). Both readers fill the same row layouts, so every getter works the same
 * whatever the version. A parse error is only printed, and any table not yet read stays null, so
 * lookups on it then fail.
 */
package app.tiledata;

import f.a.b.collections.SpriteSheet;
import engine.core.system.geom.Frame;
import engine.core.system.geom.Placement;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class TileMapLoader {
   /**
    * Each group row holds [0] the row length, [1] the count of the first rectangle block, [2] the
    * count of the second block and [3] the point count. Slots [4..7] are what getTop, getBottom,
    * getLeft and getRight read. After them come four shorts per rectangle in each block and two
    * per point.
    */
   private short[][] groups;
   private int groupCount;
   /**
    * One row per tile: x, y, width, height.
    */
   private short[][] tileRects;
   private short tileCount;
   /**
    * Each action row holds [0] the row length, [1] the frame count, [2] the mode and [3] the
    * transform. One short per frame follows, or two when the mode is 1.
    */
   private short[][] actionData;
   private short actionCount;

   public TileMapLoader(SpriteSheet sheet) {
      try {
         byte[] bytes = sheet.getBytes();
         // The whole byte array is parsed in memory, and the reference is dropped once parsing
         // ends.
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
         this.readMap(stream);
         stream.close();
         bytes = null;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   void readMap(DataInputStream stream) throws Exception {
      // A leading int is read and not checked.
      stream.readInt();
      byte version = stream.readByte();
      // 34 stores its values as shorts, 33 stores them as ints
      if(version == 34) {
         this.readMapV2(stream);
      } else {
         if(version != 33) {
            throw new Exception("version no matching\n");
         }

         this.readMapV1(stream);
      }

   }

   private void readMapV1(DataInputStream stream) throws IOException, Exception {
      // A single byte is skipped here, where version 34 reads it as flags.
      stream.readByte();
      // Values stored as ints are narrowed to short, so anything outside the short range wraps.
      this.tileCount = (short)stream.readInt();
      this.tileRects = new short[this.tileCount][4];

      int index;
      for(index = 0; index < this.tileCount; ++index) {
         this.tileRects[index][0] = (short)stream.readInt();
         this.tileRects[index][1] = (short)stream.readInt();
         this.tileRects[index][2] = (short)stream.readInt();
         this.tileRects[index][3] = (short)stream.readInt();
      }

      this.groupCount = stream.readInt();
      this.groups = new short[this.groupCount][];

      int firstCount;
      int secondCount;
      int pointCount;
      int offset;
      for(index = 0; index < this.groupCount; ++index) {
         firstCount = stream.readInt();
         secondCount = stream.readInt();
         pointCount = stream.readInt();
         // Row length is the header plus every block. Example: counts 2, 1 and 3 give 8+8+4+6 = 26
         // shorts, stored in slot 0.
         offset = 8 + firstCount * 4 + secondCount * 4 + pointCount * 2;
         this.groups[index] = new short[offset];
         this.groups[index][0] = (short)offset;
         this.groups[index][1] = (short)firstCount;
         this.groups[index][2] = (short)secondCount;
         this.groups[index][3] = (short)pointCount;
         this.groups[index][4] = (short)stream.readInt();
         this.groups[index][5] = (short)stream.readInt();
         this.groups[index][6] = (short)stream.readInt();
         this.groups[index][7] = (short)stream.readInt();
         // offset is reused as the write cursor, starting just past the eight header slots.
         offset = 8;

         int item;
         for(item = 0; item < firstCount; ++item) {
            this.groups[index][0 + offset] = (short)stream.readInt();
            this.groups[index][1 + offset] = (short)stream.readInt();
            this.groups[index][2 + offset] = (short)stream.readInt();
            this.groups[index][3 + offset] = (short)stream.readInt();
            offset += 4;
         }

         for(item = 0; item < secondCount; ++item) {
            this.groups[index][0 + offset] = (short)stream.readInt();
            this.groups[index][1 + offset] = (short)stream.readInt();
            this.groups[index][2 + offset] = (short)stream.readInt();
            this.groups[index][3 + offset] = (short)stream.readInt();
            offset += 4;
         }

         for(item = 0; item < pointCount; ++item) {
            this.groups[index][0 + offset] = (short)stream.readInt();
            this.groups[index][1 + offset] = (short)stream.readInt();
            offset += 2;
         }
      }

      this.actionCount = (short)stream.readInt();
      this.actionData = new short[this.actionCount][];

      for(index = 0; index < this.actionCount; ++index) {
         int frameCount = stream.readInt();
         int mode = stream.readByte();
         if(mode == 1) {
            // Example: 5 frames in mode 1 need 4+10 = 14 shorts, and in any other mode 4+5 = 9.
            offset = 4 + frameCount * 2;
         } else {
            offset = 4 + frameCount * 1;
         }

         this.actionData[index] = new short[offset];
         this.actionData[index][0] = (short)offset;
         this.actionData[index][1] = (short)frameCount;
         this.actionData[index][2] = (short)mode;
         this.actionData[index][3] = (short)stream.readInt();
         offset = 4;
         if(mode == 1) {
            for(int frame = 0; frame < frameCount; ++frame) {
               this.actionData[index][offset] = (short)stream.readInt();
               ++offset;
               this.actionData[index][offset] = (short)stream.readInt();
               ++offset;
            }
         } else {
            for(int frame = 0; frame < frameCount; ++frame) {
               this.actionData[index][offset] = (short)stream.readInt();
               ++offset;
            }
         }
      }

   }

   private void readMapV2(DataInputStream stream) throws IOException, Exception {
      byte flags = stream.readByte();
      // bit 2 set means the file carries no tile rectangles
      boolean noTileRects = false;
      // When the flag is set, tileRects stays null, so the tile getters must not be called for
      // such a file.
      if((flags & 2) != 0) {
         noTileRects = true;
      }

      // The tile count is still read, even when no rectangles follow it.
      this.tileCount = (short)stream.readInt();
      System.out.println("m_tileCount:" + this.tileCount);
      short index;
      if(!noTileRects) {
         this.tileRects = new short[this.tileCount][4];

         for(index = 0; index < this.tileCount; ++index) {
            this.tileRects[index][0] = stream.readShort();
            this.tileRects[index][1] = stream.readShort();
            this.tileRects[index][2] = stream.readShort();
            this.tileRects[index][3] = stream.readShort();
         }
      }

      this.groupCount = stream.readInt();
      this.groups = new short[this.groupCount][];

      short firstCount;
      short secondCount;
      short pointCount;
      short offset;
      for(index = 0; index < this.groupCount; ++index) {
         firstCount = (short)stream.readInt();
         secondCount = (short)stream.readInt();
         pointCount = (short)stream.readInt();
         // Counts arrive as ints but are narrowed to short, and the computed row length must stay
         // within 32767 to give the intended array size.
         offset = (short)(8 + firstCount * 4 + secondCount * 4 + pointCount * 2);
         this.groups[index] = new short[offset];
         this.groups[index][0] = offset;
         this.groups[index][1] = firstCount;
         this.groups[index][2] = secondCount;
         this.groups[index][3] = pointCount;
         this.groups[index][4] = stream.readShort();
         this.groups[index][5] = stream.readShort();
         this.groups[index][6] = stream.readShort();
         this.groups[index][7] = stream.readShort();
         offset = 8;

         short item;
         for(item = 0; item < firstCount; ++item) {
            this.groups[index][0 + offset] = stream.readShort();
            this.groups[index][1 + offset] = stream.readShort();
            this.groups[index][2 + offset] = stream.readShort();
            this.groups[index][3 + offset] = stream.readShort();
            offset += 4;
         }

         for(item = 0; item < secondCount; ++item) {
            this.groups[index][0 + offset] = stream.readShort();
            this.groups[index][1 + offset] = stream.readShort();
            this.groups[index][2 + offset] = stream.readShort();
            this.groups[index][3 + offset] = stream.readShort();
            offset += 4;
         }

         for(item = 0; item < pointCount; ++item) {
            this.groups[index][0 + offset] = stream.readShort();
            this.groups[index][1 + offset] = stream.readShort();
            offset += 2;
         }
      }

      this.actionCount = (short)stream.readInt();
      this.actionData = new short[this.actionCount][];

      for(index = 0; index < this.actionCount; ++index) {
         short frameCount = (short)stream.readInt();
         byte mode = stream.readByte();
         System.out.println("delay:" + mode);
         short size;
         // Same row layout as version 33; only the width of each stored value differs.
         if(mode == 1) {
            size = (short)(4 + frameCount * 2);
         } else {
            size = (short)(4 + frameCount * 1);
         }

         this.actionData[index] = new short[size];
         this.actionData[index][0] = size;
         this.actionData[index][1] = frameCount;
         this.actionData[index][2] = mode;
         this.actionData[index][3] = (short)stream.readInt();
         System.out.println("m_actionData[i][ACTION_TRANSFORM_BIT]:" + this.actionData[index][3]);
         short position = 4;
         if(mode == 1) {
            for(short frame = 0; frame < frameCount; ++frame) {
               this.actionData[index][position] = stream.readShort();
               this.actionData[index][position + 1] = stream.readShort();
               position += 2;
            }
         } else {
            for(short frame = 0; frame < frameCount; ++frame) {
               this.actionData[index][position] = stream.readShort();
               System.out.println("m_actionData[i][offset]:" + this.actionData[index][position]);
               ++position;
            }
         }
      }

      // The stream is closed here, and the constructor closes it again afterwards.
      stream.close();
      stream = null;
   }

   int[] getTransforms() {
      // Collects slot 3 of every action row, in action order.
      int count = this.getActionCount();
      int[] transforms = new int[count];

      for(int index = 0; index < count; ++index) {
         transforms[index] = this.getTransform(index);
      }

      return transforms;
   }

   int getActionCount() {
      return this.actionCount;
   }

   int getActionParamCount(int action) {
      return this.actionData[action][1];
   }

   int getTransform(int action) {
      return this.actionData[action][3];
   }

   boolean hasWideData(int action) {
      return this.actionData[action][2] == 1;
   }

   public int getActionData(int action, int frame) {
      // For mode 1 rows this returns the first short of each pair, so frame 2 reads index 8;
      // otherwise frame 2 reads index 6.
      return this.hasWideData(action)?this.actionData[action][4 + frame * 2]:this.actionData[action][4 + frame];
   }

   public int getTileX(int tile) {
      return this.tileRects[tile][0];
   }

   public int getTileY(int tile) {
      return this.tileRects[tile][1];
   }

   public int getTileWidth(int tile) {
      return this.tileRects[tile][2];
   }

   public int getTileHeight(int tile) {
      return this.tileRects[tile][3];
   }

   int getGroupCountA(int group) {
      return this.groups[group][1];
   }

   int getGroupX(int group, int item) {
      // Indexes the first rectangle block, four shorts per item, so item 1 starts at index 12.
      return this.groups[group][8 + (item << 2)];
   }

   int getGroupY(int group, int item) {
      return this.groups[group][8 + (item << 2) + 1];
   }

   int getGroupWidth(int group, int item) {
      return this.groups[group][8 + (item << 2) + 2];
   }

   int getGroupHeight(int group, int item) {
      return this.groups[group][8 + (item << 2) + 3];
   }

   public Placement getGroupPoint(int group, int item) {
      // Skips the header and both rectangle blocks. Example: counts 2 and 1 put point 0 at 8+8+4 =
      // 20. Returns null when the offset lies past the end of the row.
      int offset = 8 + (this.getGroupCountA(group) << 2) + (this.getGroupCountB(group) << 2) + (item << 1);
      return offset >= this.groups[group].length?null:new Placement(this.groups[group][offset], this.groups[group][offset + 1]);
   }

   int getGroupCountB(int group) {
      return this.groups[group][2];
   }

   public Frame getGroupRect(int group, int item) {
      // Skips only the first block, so item counts from the start of the second block. With a
      // first count of 2, item 0 starts at 16. Returns null when the offset lies past the end of
      // the row.
      int offset = 8 + (this.getGroupCountA(group) << 2) + (item << 2);
      if(offset >= this.groups[group].length) {
         return null;
      } else {
         short x = this.groups[group][offset];
         short y = this.groups[group][offset + 1];
         short width = this.groups[group][offset + 2];
         short height = this.groups[group][offset + 3];
         return new Frame(x, y, width, height);
      }
   }

   public int getTop(int group) {
      return this.groups[group][4];
   }

   public int getBottom(int group) {
      return this.groups[group][5];
   }

   public int getLeft(int group) {
      return this.groups[group][6];
   }

   public int getRight(int group) {
      return this.groups[group][7];
   }

   public int getSpanX(int group) {
      // Example: left 10 and right 40 give a span of 30.
      return this.getRight(group) - this.getLeft(group);
   }

   public int getSpanY(int group) {
      return this.getBottom(group) - this.getTop(group);
   }

   public Frame getBounds(int group) {
      int left = this.getLeft(group);
      int top = this.getTop(group);
      int spanX = this.getSpanX(group);
      int spanY = this.getSpanY(group);
      // Builds a box from the top-left corner and both spans. Example: top 5 and bottom 25 give a
      // height of 20.
      return new Frame(left, top, spanX, spanY);
   }
}
