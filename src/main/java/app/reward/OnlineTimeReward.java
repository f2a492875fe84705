/*
 * Counts how long the game has been played today and gives one reward item each time that total
 * passes 10, 20, 30 and 60 minutes. update is meant to be called repeatedly. It adds the
 * wall-clock time since the last call only while the engine reports play, then checks whether a
 * tier was crossed and puts the reward in the inventory. drawCountdown shows the time left to the
 * next tier. save and load keep the total in a record together with a weekday-month-day key, and
 * load throws the total away when that key is not today's.
 */
package app.reward;

import f.a.b.collections.ArrayUtil;
import engine.core.system.display.LayoutConstants;
import app.tiledata.Board;

import game.GameEngine;
import game.MapData;
import game.ResourceCache;
import game.actor2.Item;

import app.ui.InventoryManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class OnlineTimeReward {
   /**
    * Created on the first getInstance call and shared by every later caller.
    */
   private static OnlineTimeReward instance;
   /**
    * Total as it stood before the latest update; both the tier check and the countdown read this
    * value rather than accumulatedMillis.
    */
   private long sessionMillis;
   private long lastTickMillis;
   /**
    * Play time counted for the current day, in milliseconds; saved and restored by save and load.
    */
   private long accumulatedMillis;
   private Board labelImage;
   private Board digitFont;
   private Date date = new Date();
   /**
    * Day key taken once when the instance is built; nothing shown recomputes it, so later saves
    * and loads compare against this day.
    */
   private int[] dateKey = dateKey(this.date);

   private OnlineTimeReward() {
      // Starting the tick clock here means the first update counts only the time since
      // construction.
      this.lastTickMillis = System.currentTimeMillis();
      ResourceCache.loadSprites("/r12", new int[]{1200001, 1200002}, null, true);
      this.labelImage = ResourceCache.getSpriteSetById(1200002);
      this.digitFont = ResourceCache.getSpriteSetById(1200001);
   }

   public static OnlineTimeReward getInstance() {
      if(instance == null) {
         instance = new OnlineTimeReward();
      }

      return instance;
   }

   public void update() {
      long now = System.currentTimeMillis();
      if(GameEngine.getInstance().isPlaying()) {
         // Keep the previous total so a tier fires only on the tick that crosses it. Example:
         // previous 599000 plus 2000 elapsed gives 601000, which crosses 600000 and awards 12001.
         // On the next tick the previous total is 601000, so the check moves on to the second
         // tier.
         this.sessionMillis = this.accumulatedMillis;
         this.accumulatedMillis += now - this.lastTickMillis;
         // Only the tier that holds the previous total is checked, so one tick awards at most one
         // item, and nothing is awarded once the previous total reaches 3600000.
         if(this.sessionMillis < 600000L) {
            if(this.accumulatedMillis >= 600000L) {
               this.awardItem(12001);
            }
         } else if(this.sessionMillis < 1200000L) {
            if(this.accumulatedMillis >= 1200000L) {
               this.awardItem(12002);
            }
         } else if(this.sessionMillis < 1800000L) {
            if(this.accumulatedMillis >= 1800000L) {
               this.awardItem(12003);
            }
         } else if(this.sessionMillis < 3600000L && this.accumulatedMillis >= 3600000L) {
            this.awardItem(12004);
         }
      }

      // Updated even when not playing, so paused time is skipped instead of being added in one
      // lump when play resumes.
      this.lastTickMillis = now;
   }

   private void awardItem(int itemId) {
      // The created item supplies the name shown in the message, and one unit of it goes into the
      // inventory.
      Item item = MapData.createSprite(itemId);
      // The message text uses colour escape codes understood by enqueue.
      GameEngine.getInstance().sprites.enqueue("\\y1恭喜您！您获得了\\y3" + item.itemData.name + "\\y1" + "请您在背包中使用！");
      InventoryManager.getInstance().addItem(item, 1);
   }

   public void drawCountdown(Graphics graphics, int y) {
      // Stays -1 once sessionMillis reaches 3600000, which leaves the countdown undrawn.
      long remaining = -1L;
      if(this.sessionMillis < 600000L) {
         remaining = 600000L - this.sessionMillis;
      } else if(this.sessionMillis < 1200000L) {
         remaining = 1200000L - this.sessionMillis;
      } else if(this.sessionMillis < 1800000L) {
         remaining = 1800000L - this.sessionMillis;
      } else if(this.sessionMillis < 3600000L) {
         remaining = 3600000L - this.sessionMillis;
      }

      if(remaining > 0L) {
         int seconds = (int)(remaining / 1000L);
         byte frame = 0;
         int labelX = LayoutConstants.LABEL_X;
         this.labelImage.drawColumn(graphics, frame, 0, labelX, y);
         // Example: sessionMillis 750000 falls in the second tier, so remaining is 450000, which
         // gives 450 seconds, 7 minutes and 30 seconds, and digits {0,3,10,7,0}. The largest gap
         // is 30 minutes, so two minute digits are enough.
         int minutes = seconds / 60;
         int secondsPart = seconds % 60;
         // digits go lowest first; entry 10 sits between minutes and seconds
         int[] digits = new int[]{secondsPart % 10, secondsPart / 10, 10, minutes % 10, minutes / 10};
         this.digitFont.drawGroup(graphics, digits, labelX + 2, y, 0, 36);
      }

   }

   public void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream stream = new DataOutputStream(bytes);
         // Record layout is the day key as an int, then the total as a long; load reads them in
         // the same order.
         stream.writeInt(encodeDate(this.dateKey));
         stream.writeLong(this.accumulatedMillis);
         ArrayUtil.writeRecord("encouragement", bytes.toByteArray());
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void load() {
      try {
         byte[] data = ArrayUtil.readRecord("encouragement");
         // No saved record yet, so counting starts from zero.
         if(data == null) {
            this.sessionMillis = this.accumulatedMillis = 0L;
            return;
         }

         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream stream = new DataInputStream(bytes);
         int savedDate = stream.readInt();
         this.accumulatedMillis = stream.readLong();
         this.sessionMillis = this.accumulatedMillis;
         // the saved time only counts on the same day
         if(!sameDate(decodeDate(savedDate), this.dateKey)) {
            this.sessionMillis = 0L;
            this.accumulatedMillis = 0L;
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private static final int[] dateKey(Date date) {
      // The formatted time is split on spaces, and its first three parts are read as the weekday
      // name, the month name and the day number.
      String[] parts = split(DateFormatter.format(date.getTime()), " ");
      return new int[]{parseWeekday(parts), parseMonth(parts), parseDayOfMonth(parts)};
   }

   private static final int parseWeekday(String[] parts) {
      return weekdayIndex(parts[0]);
   }

   private static final int parseMonth(String[] parts) {
      return monthIndex(parts[1]);
   }

   private static final int parseDayOfMonth(String[] parts) {
      return Integer.parseInt(parts[2]);
   }

   private static final int encodeDate(int[] key) {
      // Example: {3,5,17} encodes to 30517, and decodeDate(30517) gives back {3,5,17}; months and
      // days stay below 100, so the fields do not overlap.
      return key[0] * 10000 + key[1] * 100 + key[2];
   }

   private static final int[] decodeDate(int value) {
      return new int[]{value / 10000, value % 10000 / 100, value % 100};
   }

   private static final boolean sameDate(int[] first, int[] second) {
      // All three fields must match: month, then weekday, then day of month.
      if(first[1] != second[1]) {
         return false;
      } else if(first[0] != second[0]) {
         return false;
      } else {
         return first[2] == second[2];
      }
   }

   private static int weekdayIndex(String name) {
      if(name.equals("Sun")) {
         return 7;
      } else if(name.equals("Mon")) {
         return 1;
      } else if(name.equals("Tue")) {
         return 2;
      } else if(name.equals("Wed")) {
         return 3;
      } else if(name.equals("Thu")) {
         return 4;
      } else if(name.equals("Fri")) {
         return 5;
      } else {
         // Any name that is not recognised maps to 0.
         return name.equals("Sat")?6:0;
      }
   }

   private static int monthIndex(String name) {
      if(name.equals("Jan")) {
         return 1;
      } else if(name.equals("Feb")) {
         return 2;
      } else if(name.equals("Mar")) {
         return 3;
      } else if(name.equals("Apr")) {
         return 4;
      } else if(name.equals("May")) {
         return 5;
      } else if(name.equals("Jun")) {
         return 6;
      } else if(name.equals("Jul")) {
         return 7;
      } else if(name.equals("Aug")) {
         return 8;
      } else if(name.equals("Sep")) {
         return 9;
      } else if(name.equals("Oct")) {
         return 10;
      } else if(name.equals("Nov")) {
         return 11;
      } else {
         // Any name that is not recognised maps to 0.
         return name.equals("Dec")?12:0;
      }
   }

   /**
    * Cuts the text at each occurrence of the separator and keeps the piece after the last one.
    * Example: "Wed May 17" split on " " gives {"Wed","May","17"}. Adjacent separators produce
    * empty strings.
    */
   private static String[] split(String text, String separator) {
      int count = 0;
      Vector parts = new Vector();
      int start = 0;

      for(int found = text.indexOf(separator); found < text.length() && found != -1; found = text.indexOf(separator, found + separator.length())) {
         parts.addElement(text.substring(start, found));
         start = found + separator.length();
      }

      // With a one-character separator this starts at start, so it yields the text after the final
      // separator.
      parts.addElement(text.substring(start + 1 - separator.length()));
      count = parts.size();
      String[] result = new String[count];

      for(int index = 0; index < count; ++index) {
         result[index] = (String)parts.elementAt(index);
      }

      return result;
   }
}
