/*
 * Blocking yes/no dialog that asks the player to confirm skipping the story. init resets the HUD
 * labels and puts the prompt in the shared dialog box. update then skips the script through
 * GameCanvas when the top-left label is done, or just closes when the bottom-left one is.
 */
package app.dialog;

import scene.Scene;
import game.GameCanvas;
import game.hud.HudLabels;
import game.hud.Renderer;

import javax.microedition.lcdui.Graphics;

public class ConfirmSkipScene implements Scene {
    /**
     * True until init runs, so a fresh instance reads as finished.
     */
    private boolean finished = true;

    public void init() {
        HudLabels.resetAll();
        Renderer.getDialogBox().setText("精彩剧情怎能错过？是否确认跳过剧情？");
        finished = false;
    }

    public void update() {
        if (HudLabels.topLeft.isDone()) {
            GameCanvas.skipScript();
            finished = true;
        } else if (HudLabels.bottomLeft.isDone()) {
            finished = true;
        }
    }

    public void render(Graphics graphics) {
        Renderer.drawPanel(graphics, 0, 60);
        Renderer.getDialogBox().draw(graphics);
        HudLabels.paintPanel(graphics, (byte) 1);
        HudLabels.paintPanel(graphics, (byte) 2);
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }
}
