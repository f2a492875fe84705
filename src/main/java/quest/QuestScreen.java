/*
 * A centred panel that presents one mission: its title, a text block, a list of reward items with
 * the gold and experience rewards, and two HUD label panels. show fills the text and builds the
 * list panel. act then runs once per frame and routes the two labels to accepting, handing in or
 * closing the screen according to the mission's state. Mode 1 handles those choices, and mode 2
 * shows a card detail for the selected reward until either label fires. loadResources fills the
 * shared images and fonts that the list panel uses.
 */
package quest;

import app.tiledata.Board;
import engine.lib.base.sprite.DigitFont;
import app.ui.CardDetailView;
import app.ui.ScreenLayout;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import engine.core.system.geom.Frame;
import game.ResourceCache;
import game.data2.GameData;
import game.data2.PackageEntry;
import game.hud.HudLabels;
import game.text.TextPanel;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class QuestScreen
{
   private MissionState mission;
   private TextPanel textPanel;
   private int originX;
   private int originY;
   private Vector itemNames = new Vector();
   /**
    * When true, show writes the description with progress lines instead of the state-specific
    * text.
    */
   private boolean detailed;
   private static Board font;
   /**
    * Built anew on each show; act and paint need show to have run first.
    */
   private EntryListPanel listPanel;
   /**
    * 1 means the list is active and 2 means the card detail view is open.
    */
   private byte mode;

    public byte getMode()
   {
      return this.mode;
   }
   
   public QuestScreen(boolean detailed)
   {
      this.detailed = detailed;
   }
   
   public void show(MissionState mission)
   {
      // A fresh vector keeps an earlier mission's rewards out of the list.
      this.itemNames = new Vector();
      this.mission = mission;
      // Items used up since the last count must not let the mission be handed in.
      this.mission.updateItemCounts();
      // Centres a 176×208 panel; on a 240×320 screen the origin is (32, 56).
      this.originX = (LayoutConstants.SCREEN_WIDTH - 176) / 2;
      this.originY = (LayoutConstants.SCREEN_HEIGHT - 208) / 2;
      // The panel is sized from frame part 7, the same part paintDescription uses for its
      // position.
      Frame frame = ScreenLayout.frameImage.createPartAt(7, 0);
      this.textPanel = new TextPanel(frame.width, frame.height);
      TaskDef task = this.mission.task;
      String text;
      if(this.detailed)
      {
         StringBuffer buf = new StringBuffer(task.description);
         if(task.taskType == 2)
         {
            for(int i = 0; i < task.objectives.size(); ++i)
            {
               Objective obj = (Objective)task.objectives.elementAt(i);
               buf.append('\n');
               buf.append("\\y1" + obj.name + "：" + "\\y2" + this.mission.progress[i] + "/" + obj.count);
            }
            for(int i = 0; i < task.conditions.size(); ++i)
            {
               PackageEntry pkg = (PackageEntry)task.conditions.elementAt(i);
               String name = GameData.getProp(pkg.getItemId()).name;
               if(pkg.getGrade() > 0)
               {
                  name = name + "+" + pkg.getGrade();
               }
               buf.append('\n');
               buf.append("\\y1" + name + "：" + "\\y2" + this.mission.itemCounts[i] + "/" + pkg.getAmount());
            }
         }
         text = buf.toString();
      }
      else if(this.mission.getState() == 1)
      {
         text = task.offerText;
      }
      else if(this.mission.getState() == 3)
      {
         text = task.doneText;
      }
      else
      {
         text = task.progressText;
      }
      this.textPanel.setText(text);
      collectItemNames();
      // Mode 1 never reads listPanel, so it can be set before the panel is built below.
      setMode((byte)1);
      this.listPanel = new EntryListPanel(font);
      this.listPanel.setEntries(this.itemNames);
      // Gold goes in as the title number and experience as the value number; rebuildText then
      // makes their digits and puts the selection on the first reward.
      this.listPanel.addToTitle(task.goldReward);
      this.listPanel.addToValue(task.expReward);
      this.listPanel.rebuildText();
   }
   
   /**
    * Must run before show, because show passes the static font to the new list panel; the list
    * panel skips the font when it is null.
    */
   public static void loadResources()
   {
      QuestScreen.font = ResourceCache.getSpriteSetById(5004017);
      EntryListPanel.frameImage = ResourceCache.getSpriteSetById(5004003);
      EntryListPanel.smallFont = DigitFont.create(ResourceCache.getSprite(310008), 1, 12);
   }
   
   /**
    * Adds one item per reward entry, in the task's order.
    */
   private void collectItemNames()
   {
      Vector items = this.mission.task.rewardItems;
      for(int i = 0; i < items.size(); ++i)
      {
         PackageEntry pkg = (PackageEntry)items.elementAt(i);
         this.itemNames.addElement(pkg.toItem());
      }
   }
   
   /**
    * Mode 2 opens the card detail view on the currently selected reward, which is null when the
    * task has no reward items.
    */
   public void setMode(byte mode)
   {
      switch(mode)
      {
         case 1:
            CardDetailView.getInstance().reset();
            break;
         case 2:
            CardDetailView.getInstance().showCard(this.listPanel.getSelectedAction(), false);
            break;
      }
      this.mode = mode;
   }
   
   public void act()
   {
      switch(this.mode)
      {
         // In mode 2, either label closes the detail view and returns to list selection.
         case 1:
            this.handleSelect();
            break;
         case 2:
            if(HudLabels.topLeft.isDone() || HudLabels.bottomRight.isDone())
            {
               this.setMode((byte)1);
            }
            break;
      }
   }
   
   /**
    * The top-left label accepts in state 1 and hands in in state 3, while the bottom-right label
    * only closes the screen. In state 2 both labels close the screen. The selection still moves at
    * the end, even after the screen has closed.
    */
   private void handleSelect()
   {
      if(this.mission.getState() == 1)
      {
         if(HudLabels.topLeft.isDone())
         {
            this.mission.start();
            TaskScreen.getInstance().closeScreen();
         }
         else if(HudLabels.bottomRight.isDone())
         {
            TaskScreen.getInstance().closeScreen();
         }
      }
      else if(this.mission.getState() == 3)
      {
         if(HudLabels.topLeft.isDone())
         {
            // The screen closes first; complete then consumes items, grants rewards and runs the
            // hand-in script, after which the task list is refreshed.
            TaskScreen.getInstance().closeScreen();
            this.mission.complete();
            TaskManager.getInstance().refreshTasks();
         }
         else if(HudLabels.bottomRight.isDone())
         {
            TaskScreen.getInstance().closeScreen();
         }
      }
      else if(this.mission.getState() == 2)
      {
         if(HudLabels.topLeft.isDone())
         {
            TaskScreen.getInstance().closeScreen();
         }
         else if(HudLabels.bottomRight.isDone())
         {
            TaskScreen.getInstance().closeScreen();
         }
      }
      this.refreshList();
   }
   
   /**
    * Drawing order sets the layering: frame, title, text, then the list 118 px below the origin,
    * the detail view over them in mode 2, and both HUD panels on top.
    */
   public void paint(Graphics g)
   {
      this.paintBackground(g);
      this.paintTitle(g);
      this.paintDescription(g);
      this.listPanel.paint(g, this.originX, this.originY + 118);
      if(this.mode == 2)
      {
         CardDetailView.getInstance().draw(g, this.originX, this.originY + 20);
      }
      HudLabels.paintPanel(g, (byte)1);
      HudLabels.paintPanel(g, (byte)4);
   }
   
   private void paintBackground(Graphics g)
   {
      ScreenLayout.drawFrame(g, this.originX, this.originY, 7);
   }
   
   private void paintTitle(Graphics g)
   {
      // The title is centred at 88 px, half of the 176 px panel width.
      int x = this.originX + 88;
      int y = this.originY + 5;
      Renderer.drawText(g, this.mission.task.title, x, y, 16776960, 0, 17);
   }
   
   private void paintDescription(Graphics g)
   {
      Frame frame = ScreenLayout.frameImage.createPartAt(7, 0);
      // The text panel is laid out again on every paint before it is drawn at frame part 7's
      // position.
      this.textPanel.layout();
      this.textPanel.draw(g, frame.x, frame.y, 20);
   }
   
   /**
    * Steps the list selection back or forward according to the confirm and cancel keys.
    */
   public void refreshList()
   {
      this.listPanel.moveSelection();
   }
   
}
