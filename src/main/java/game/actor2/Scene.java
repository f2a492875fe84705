package game.actor2;

import javax.microedition.lcdui.Graphics;

/**
 * A world effect or pooled object: update and tick advance it, render draws it, isDone tells when
 * it can be dropped, and next makes a fresh copy for EffectPool.
 */
public interface Scene {
   void update();

   void tick();

   void render(Graphics g);

   boolean isDone();

   Scene next();
}
