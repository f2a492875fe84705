/*
 * A menu entry that draws its label on a small frame and, when activated, closes the task screen
 * and passes its action id to the game engine.
 */
package quest;

import engine.core.system.display.Renderer;
import game.GameEngine;

import javax.microedition.lcdui.Graphics;

class ActionEntry extends MenuEntry
{
   private int actionId;
   
   ActionEntry(String label, int actionId)
   {
      this.label = label;
      this.actionId = actionId;
      this.kind = 2;
   }
   
   void draw(Graphics g, int x, int y)
   {
      TaskScreen.paintFrame(g, x, y, 12);
      // The text's top sits half a line above y, so the label is centred both ways on the frame
      // position.
      Renderer.drawText(g, this.label, x, y - Renderer.lineHeight / 2, 16777215, 0, 17);
   }
   
   void activate()
   {
      // The screen closes before the engine call.
      TaskScreen.getInstance().closeScreen();
      GameEngine.getInstance().hasFlag(this.actionId);
   }
}
