/*
 * Base for menu entries: label, kind code, drawing and activation.
 */
package quest;

import javax.microedition.lcdui.Graphics;

abstract class MenuEntry
{
   String label;
   byte kind;
   
   abstract void draw(Graphics g, int x, int y);
   
   abstract void activate();
}
