/*
 * Builds a Board from two cached resources: a frame sprite picked by cursorX and zone, and an
 * animation picked by cursorY.
 */
package game.actor2;

import app.tiledata.Board;
import app.tiledata.Sprite;
import app.tiledata.TileMapLoader;
import game.ResourceCache;

public final class Cell {
   public byte kind;
   public short itemId;
   public short delay;
   private int cursorX = 0;
   private int cursorY = 0;
   private short zone = 0;

   /**
    * Sets both cursors to the same value, so one id selects both the frame sprite and the
    * animation.
    */
   public void setPosition(int value) {
      this.cursorX = this.cursorY = value;
   }

   public void setZone(int n) {
      this.zone = (short)n;
   }

   public int getCursorX() {
      return this.cursorX;
   }

   public int getCursorY() {
      return this.cursorY;
   }

   public Board toCell() {
      Sprite grid = ResourceCache.getFrameSprite(this.cursorX, this.zone);
      TileMapLoader kit = ResourceCache.getAnimation(this.cursorY);
      // Returns null unless both lookups succeed, so callers must check before drawing.
      return grid != null && kit != null?new Board(grid, kit):null;
   }
}
