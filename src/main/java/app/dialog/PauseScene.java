/*
 * Blocking pause screen that clears the display and draws the pause caption at the centre with
 * panel 4 of the HUD labels. It finishes once the bottom-right label is done.
 */
package app.dialog;

import scene.Scene;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class PauseScene implements Scene {
    /**
     * Reads as finished until init runs.
     */
    private boolean finished = true;

    public void init() {
        finished = false;
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void update() {
        if (HudLabels.bottomRight.isDone()) {
            finished = true;
        }
    }

    public void render(Graphics graphics) {
        Renderer.clearScreen(graphics);
        Renderer.drawText(graphics, "暂停", LayoutConstants.CENTER_X, LayoutConstants.CENTER_Y, 15790136, 8402984, 65);
        HudLabels.paintPanel(graphics, (byte) 4);
    }
}
