/*
 * An inventory or equipment object built from the prop data for an id. It can keep a usage meter
 * for limited uses, applies its effect to the hero through applyToBattle, and is saved and loaded
 * as a short id, a byte level and a short usage count, where -1 marks no item or no meter.
 */
package game.actor2;

import app.ui.InventoryManager;
import engine.mobile.kit.util.Meter;
import game.GameEngine;
import game.MapData;
import game.SaveManager;
import game.combat.EquipSlots;
import game.data2.GameData;
import game.data2.PropType;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Item extends Actor {
   public PropType itemData;
   public byte level;
   private Meter usageQueue;

   /**
    * The prop's power feeds both Cell cursors. A usage meter exists only when extra is positive,
    * and it starts full.
    */
   public Item(int id) {
      this.item.kind = 7;
      this.itemData = GameData.getProp(id);
      this.item.setPosition(this.itemData.power);
      if(this.itemData.extra > 0) {
         this.usageQueue = new Meter();
         this.usageQueue.setCapacity(this.itemData.extra);
         this.usageQueue.fill();
      }

   }

   public void clearUsage() {
      if(this.usageQueue != null) {
         this.usageQueue.fill();
      }

   }

   /**
    * An item without a meter is never exhausted and always ready.
    */
   public boolean isExhausted() {
      return this.usageQueue == null?false:this.usageQueue.size() == 0;
   }

   public boolean isReady() {
      return this.usageQueue == null?true:this.usageQueue.isFull();
   }

   public Meter getUsage() {
      return this.usageQueue;
   }

   /**
    * Subtracts amount from the remaining uses, and does nothing when there is no meter.
    */
   public void setUsage(int amount) {
      if(this.usageQueue != null) {
         this.usageQueue.subtract(amount);
      }

   }

   /**
    * Acts on the hero by prop type, and cooldown serves as each type's parameter. Type 3 heals
    * cooldown percent of max HP: capacity 200 with cooldown 25 heals 50. Type 5 does the same for
    * MP. Type 4 refills both meters and switches to state 35.
    */
   public void applyToBattle() {
      Hero battle = Hero.getInstance();
      switch(this.itemData.type) {
      case 3:
         int i = battle.getExtraA() * this.itemData.cooldown / 100;
         battle.onChange(i);
         break;
      case 4:
         battle.clearActions();
         battle.clearEnemy();
         battle.release(false);
         battle.changeDirection((byte)35);
         break;
      case 5:
         int j = battle.getExtraB() * this.itemData.cooldown / 100;
         battle.onSpecial(j);
         break;
      case 9:
         // Permanent bonuses are added to the saved targets array; markDirty then makes the stat
         // table recompute from them.
         switch(this.itemData.cooldown) {
         case 1:
            SaveManager.playerState.targets[4] += 5;
            break;
         case 2:
            SaveManager.playerState.targets[2] += 5;
            SaveManager.playerState.targets[3] += 5;
            break;
         case 3:
            SaveManager.playerState.targets[7] += 10;
            break;
         case 4:
            SaveManager.playerState.targets[8] += 10;
            break;
         case 5:
            battle.skills.reset();
         }

         battle.actionTable.markDirty();
         break;
      case 11:
         InventoryManager.getInstance().closeMenu();
         GameEngine.getInstance().startTransition(this.itemData.cooldown);
         break;
      case 12:
         break;
      case 50:
         // Equipping swaps the item into its slot, and any item it displaces goes back into the
         // inventory.
         Item droppedItem = battle.sensor.replaceSlot(this);
         if(droppedItem != null) {
            InventoryManager.getInstance().addItem(droppedItem, 1);
         }
         break;
      default:
         return;
      }

   }

   /**
    * Returns 14 zeros unless the prop is usable; otherwise it returns the armour stats scaled by
    * level.
    */
   public int[] getTiles() {
      int[] effects = new int[14];
      if(this.itemData.isUsable()) {
         effects = EquipSlots.scale(this.level, this.itemData.arm.stats);
      }

      return effects;
   }

   /**
    * Always writes five bytes, so a null item (-1, 0, -1) keeps the stream aligned, and readItem
    * returns null for it.
    */
   public static void writeItem(Item item, DataOutputStream stream) throws Exception {
      if(item == null) {
         stream.writeShort(-1);
         stream.writeByte(0);
         stream.writeShort(-1);
      } else {
         stream.writeShort(item.itemData.key);
         stream.writeByte(item.level);
         if(item.usageQueue == null) {
            stream.writeShort(-1);
         } else {
            stream.writeShort(item.usageQueue.size());
         }
      }

   }

   /**
    * All three fields are read before the id check, so an empty record is fully consumed. A usage
    * of zero or more assumes the created item has a usage meter.
    */
   public static Item readItem(DataInputStream stream) throws Exception {
      short id = stream.readShort();
      byte level = stream.readByte();
      short usage = stream.readShort();
      if(id == -1) {
         return null;
      } else {
         Item item = MapData.createSprite(id);
         item.level = level;
         if(usage >= 0) {
            item.usageQueue.setSize(usage);
         }

         return item;
      }
   }

   public void render(Graphics g) {
      if(!this.isDone()) {
         if(this.active) {
            if(this.board != null) {
               int x = this.getScreenX();
               int y = this.getScreenY();
               this.board.drawColumn(g, this.itemData.target, 0, x, y);
            }

         }
      }
   }

   public void drawAt(Graphics g, int x, int y) {
      if(this.board != null) {
         this.board.drawColumn(g, this.itemData.target, 0, x, y);
      }

   }

   public void tick() {
   }

   protected void applyFacing(byte direction, byte animVariant) {
   }

   public String getName() {
      return this.itemData.name;
   }
}
