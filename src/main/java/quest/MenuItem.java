/*
 * Menu entry of kind 1 that draws its label centred on frame column 13 and, when activated, asks
 * GameEngine to open the shop whose id it holds, cast to a byte.
 */
package quest;

import engine.core.system.display.Renderer;
import game.GameEngine;

import javax.microedition.lcdui.Graphics;

class MenuItem extends MenuEntry {

    byte target;

    MenuItem(String label, int shopId) {
        kind = 1;
        this.target = (byte) shopId;
        this.label = label;
    }

    void draw(Graphics g, int x, int y) {
        TaskScreen.paintFrame(g, x, y, 13);
        Renderer.drawText(g, label, x, y - Renderer.lineHeight / 2, 16776960, 0, 17);
    }

    void activate() {
        GameEngine.getInstance().openShop(target);
    }
}
