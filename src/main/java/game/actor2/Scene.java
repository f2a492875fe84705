package game.actor2;

import javax.microedition.lcdui.Graphics;

/**
 * A screen or stage in the game loop; next supplies the scene to switch to once isDone is true.
 */
public interface Scene {
   void update();

   void tick();

   void render(Graphics g);

   boolean isDone();

   Scene next();
}
