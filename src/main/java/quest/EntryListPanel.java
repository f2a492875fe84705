/*
 * A panel that shows a row of reward cells with their counts and two numbers above the row, and
 * lets the player step a selection through the cells. A caller hands it the entries and adds to
 * the title and value numbers, then calls rebuildText to turn both numbers into digit arrays.
 * After that, moveSelection reacts to keys, getSelectedAction reports the chosen cell's item, and
 * paint draws everything at a given origin using fonts and images set from outside.
 */
package quest;

import app.tiledata.Board;
import engine.lib.base.sprite.DigitFont;
import app.ui.CardDetailView;
import app.ui.GridCell;
import app.ui.InventoryManager;
import app.ui.ScreenLayout;
import engine.core.system.display.LayoutConstants;
import f.a.b.collections.ArrayUtil;
import game.GameCanvas;
import game.actor2.Item;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EntryListPanel
{
   private Board font;
   private Vector entries = new Vector();
   /**
    * Index into entries; rebuildText puts it back to 0.
    */
   private int selected;
   /**
    * Digit arrays for the two numbers, or null when the number is 0, in which case paint leaves
    * that number out.
    */
   private int[] titleGlyphs;
   private int[] valueGlyphs;
   public int titleNumber;
   public int valueNumber;
   public static Board frameImage;
   public static DigitFont smallFont;
   
   public EntryListPanel(Board font)
   {
      this.font = font;
   }
   
   public void setEntries(Vector entries)
   {
      this.entries = entries;
   }
   
   /**
    * Both adders accumulate, and paint shows nothing new until rebuildText runs.
    */
   public void addToTitle(int value)
   {
      this.titleNumber += value;
   }
   
   public void addToValue(int value)
   {
      this.valueNumber += value;
   }
   
   public Vector getEntries()
   {
      return this.entries;
   }
   
   public void rebuildText()
   {
      if(this.titleNumber == 0)
      {
         this.titleGlyphs = null;
      }
      else
      {
         this.titleGlyphs = ArrayUtil.digits(this.titleNumber);
      }
      if(this.valueNumber == 0)
      {
         this.valueGlyphs = null;
      }
      else
      {
         this.valueGlyphs = ArrayUtil.digits(this.valueNumber);
      }
      this.selected = 0;
   }
   
   /**
    * Confirm steps back and cancel steps forward, wrapping at both ends: with 3 entries, stepping
    * back from 0 gives 2, and stepping forward from 2 gives 0.
    */
   public void moveSelection()
   {
      if(this.entries.size() == 0)
      {
         return;
      }
      if(GameCanvas.isConfirmPressed())
      {
         --this.selected;
         if(this.selected < 0)
         {
            this.selected = this.entries.size() - 1;
         }
      }
      else if(GameCanvas.isCancelPressed())
      {
         ++this.selected;
         if(this.selected >= this.entries.size())
         {
            this.selected = 0;
         }
      }
   }
   
   public Item getSelectedAction()
   {
      if(this.entries.size() == 0)
      {
         return null;
      }
      // Each element is cast to GridCell, so entries must hold GridCell objects.
      return ((GridCell)this.entries.elementAt(this.selected)).getItem();
   }
   
   public void paint(Graphics g, int px, int py)
   {
      // Cells start 20 px right and 59 px below the origin, 21 px apart, so entry 2 sits at px +
      // 62.
      int gx = px + 20;
      int gy = py + 59;
      if(this.font != null)
      {
         this.font.draw(g, LayoutConstants.CENTER_X, py + 18);
      }
      for(int i = 0; i < this.entries.size(); ++i)
      {
         int x = gx + i * 21;
         GridCell cell = (GridCell)this.entries.elementAt(i);
         // Each paint also sets the cell's position, so cells take their place from the panel's
         // latest origin.
         cell.setPosition(x, gy);
         cell.draw(g);
         InventoryManager.numberFont.drawGroup(g, ArrayUtil.digits(cell.getCount()), x, gy - 2, 0, 33);
      }
      if(this.getSelectedAction() != null)
      {
         int x = gx + this.selected * 21;
         // The highlight image moves to its next sub-image on every paint and is drawn 12 px above
         // the selected cell, with the tooltip 45 px below the row.
         ScreenLayout.backImage.nextSub();
         ScreenLayout.backImage.draw(g, x, gy - 12);
         CardDetailView.drawCardTooltip(g, this.getSelectedAction(), x, gy + 45);
      }
      // Both numbers share the row 32 px below the origin: the title number at px + 40 and the
      // value number at px + 107 over a frame column.
      int rowY = py + 32;
      if(this.titleGlyphs != null)
      {
         InventoryManager.drawGold(g, this.titleGlyphs, px + 40, rowY);
      }
      if(this.valueGlyphs != null)
      {
         int vx = px + 107;
         EntryListPanel.frameImage.drawColumn(g, 3, 0, vx, rowY);
         EntryListPanel.smallFont.drawGroup(g, this.valueGlyphs, vx, rowY, 0, 36);
      }
   }
}
