package quest;

import app.ui.GridCell;
import app.ui.InventoryManager;
import game.GameCanvas;
import game.GameEngine;
import game.actor2.Actor;
import game.actor2.Hero;
import game.data2.PackageEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Per-player progress on one TaskDef; the array lengths follow the task's objective and condition
 * lists, so readState only fits data written for the same task.
 */
public class MissionState
{
   private byte state;
   int countdown;
   public short[] progress;
   public short[] itemCounts;
   public TaskDef task;
   
   /**
    * progress gets one slot per objective in task.objectives, itemCounts one slot per item in
    * task.conditions; the indexes line up in every loop below.
    */
   MissionState(TaskDef task)
   {
      this.task = task;
      this.countdown = task.countdown;
      this.progress = new short[this.task.objectives.size()];
      this.itemCounts = new short[this.task.conditions.size()];
   }
   
   void setState(byte state)
   {
      this.state = state;
   }
   
   /**
    * State 1 reports offerNpcId while states 2 and 3 report handInNpcId; any other state sends
    * nothing.
    */
   public void sendStatus()
   {
      switch(this.state)
      {
         case 1:
            GameEngine.getInstance().applyStatus(12, 0, this.task.offerNpcId, (byte)1);
            break;
         case 2:
            GameEngine.getInstance().applyStatus(12, 0, this.task.handInNpcId, (byte)2);
            break;
         case 3:
            GameEngine.getInstance().applyStatus(12, 0, this.task.handInNpcId, (byte)3);
            break;
      }
   }
   
   public byte getState()
   {
      return this.state;
   }
   
   void resetToStart()
   {
      this.setState((byte)1);
   }
   
   void refresh()
   {
      this.setState(this.state);
   }
   
   /**
    * Counts down only while the mission is in state 2, and never goes below zero.
    */
   void tickCountdown()
   {
      if(this.state != 2 || this.countdown <= 0)
      {
         return;
      }
      --this.countdown;
      if(this.countdown == 0)
      {
      }
   }
   
   /**
    * Items are consumed before rewards are granted, so a reward of the same item cannot be eaten
    * by the consumption.
    */
   void complete()
   {
      this.setState((byte)4);
      this.consumeItems();
      this.grantRewards();
      TaskManager.getInstance().markCompleted(this);
      GameEngine.getInstance().clearStatus(12, 0, this.task.handInNpcId);
      GameCanvas.runScript(this.task.handInScript);
   }
   
   private void grantRewards()
   {
      Vector items = this.task.rewardItems;
      for(int i = 0; i < items.size(); ++i)
      {
         PackageEntry entry = (PackageEntry)items.elementAt(i);
         InventoryManager.getInstance().putItem(entry.toItem());
      }
      Hero.getInstance().cursorMenu.gainExp(this.task.expReward, -1);
      Hero.getInstance().replayQueue.add(this.task.goldReward);
   }
   
   /**
    * Assumes the inventory holds at least the required amount; cells.lastElement throws on an
    * empty vector if it runs short.
    */
   private void consumeItems()
   {
      if(this.itemCounts.length <= 0)
      {
         return;
      }
      for(int i = 0; i < this.itemCounts.length; ++i)
      {
         PackageEntry pkg = (PackageEntry)this.task.conditions.elementAt(i);
         Vector cells = InventoryManager.getInstance().findItemsInRange(pkg.getItemId(), pkg.getGrade());
         int remaining = pkg.getAmount();
         // Take the amount from the last stacks first, removing stacks that run empty
         while(remaining > 0)
         {
            GridCell cell = (GridCell)cells.lastElement();
            // Example: need 7 from stacks of 5 then 4 (last first): the 4-stack empties, leaving
            // 3, and the 5-stack drops to 2.
            if(remaining > cell.getCount())
            {
               remaining -= cell.getCount();
               cell.setCount(0);
               cells.removeElement(cell);
            }
            else
            {
               cell.setCount(cell.getCount() - remaining);
               remaining = 0;
            }
         }
      }
   }
   
   /**
    * Tasks of type 2 must be collected first and start in state 2; all others go straight
    * to state 3, ready to hand in.
    */
   void start()
   {
      if(this.task.taskType == 2)
      {
         this.setState((byte)2);
         this.updateItemCounts();
      }
      else
      {
         this.setState((byte)3);
      }
      TaskManager.getInstance().moveToActive(this);
      GameCanvas.runScript(this.task.acceptScript);
   }
   
   /**
    * Field order here must match readState exactly; each array is preceded by its length, so the
    * state of a task missing from the definitions can be skipped.
    */
   void writeState(DataOutputStream out) throws Exception
   {
      out.writeByte(state);
      out.writeInt(countdown);
      out.writeByte(progress.length);
      for(int i = 0; i < progress.length; ++i)
      {
         out.writeShort(progress[i]);
      }
      out.writeByte(itemCounts.length);
      for(int i = 0; i < itemCounts.length; ++i)
      {
         out.writeShort(itemCounts[i]);
      }
   }
   
   /**
    * Array lengths come from the TaskDef given to the constructor; stored values beyond them are
    * dropped.
    */
   void readState(DataInputStream in) throws Exception
   {
      state = in.readByte();
      countdown = in.readInt();
      readShorts(in, progress);
      readShorts(in, itemCounts);
   }
   
   static void skipState(DataInputStream in) throws Exception
   {
      in.readByte();
      in.readInt();
      readShorts(in, null);
      readShorts(in, null);
   }
   
   private static void readShorts(DataInputStream in, short[] values) throws Exception
   {
      int n = in.readByte();
      for(int i = 0; i < n; ++i)
      {
         short v = in.readShort();
         if(values != null && i < values.length)
         {
            values[i] = v;
         }
      }
   }
   
   /**
    * Re-reads inventory counts for every condition, then rechecks completion while in progress or
    * ready to hand in; a short count sends a ready mission back to state 2.
    */
   void updateItemCounts()
   {
      if(this.task.taskType == 1)
      {
         return;
      }
      if(this.itemCounts.length <= 0)
      {
         return;
      }
      for(int i = 0; i < this.itemCounts.length; ++i)
      {
         PackageEntry pkg = (PackageEntry)this.task.conditions.elementAt(i);
         this.itemCounts[i] = (short)InventoryManager.getInstance().countItems(pkg.getItemId(), pkg.getGrade());
      }
      if(this.state == 2 || this.state == 3)
      {
         this.checkComplete();
      }
   }
   
   /**
    * Only kills or pickups made while in state 2 count, and one actor can advance several
    * objectives at once.
    */
   void onEvent(Actor actor)
   {
      if(this.state != 2)
      {
         return;
      }
      if(this.task.taskType == 1)
      {
         return;
      }
      for(int i = 0; i < this.task.objectives.size(); ++i)
      {
         Objective obj = (Objective)this.task.objectives.elementAt(i);
         if(obj.matches(actor))
         {
            this.progress[i]++;
         }
      }
      this.checkComplete();
   }
   
   /**
    * Objectives are checked first; an unmet one returns with no state change. A short item count
    * moves a finished mission back from state 3 to 2.
    */
   private void checkComplete()
   {
      for(int i = 0; i < this.progress.length; ++i)
      {
         Objective obj = (Objective)this.task.objectives.elementAt(i);
         if(this.progress[i] < obj.count)
         {
            return;
         }
      }
      for(int i = 0; i < this.itemCounts.length; ++i)
      {
         PackageEntry pkg = (PackageEntry)this.task.conditions.elementAt(i);
         if(this.itemCounts[i] < pkg.getAmount())
         {
            if(this.state == 3)
            {
               this.setState((byte)2);
               this.sendStatus();
            }
            return;
         }
      }
      // Reached only when every objective and item count is met; announces completion and marks
      // the mission ready to hand in, once.
      if(this.state == 3)
      {
         return;
      }
      GameEngine.getInstance().sprites.enqueue("\\y1任务\\y4" + this.task.title + "\\y1完成");
      this.setState((byte)3);
      this.sendStatus();
   }
}
