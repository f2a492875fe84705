/*
 * Gates continuing a game on a save record. With a record, init passes the saved map coordinates
 * to GameEngine.handleAction and leaves finished true, so the scene ends at once. Without one, it
 * shows a message in the dialog box and blocks until the top-left HUD label reports done.
 */
package app.dialog;

import scene.Scene;
import game.GameEngine;
import game.SaveManager;
import game.hud.HudLabels;
import game.hud.Renderer;

import javax.microedition.lcdui.Graphics;

public class GuardScreen implements Scene {

    private boolean finished = true;

    public void init() {
        if (!SaveManager.getHasRecord()) {
            Renderer.getDialogBox().setText("开始游戏后才能继续游戏");
            finished = false;
        } else {
            GameEngine.getInstance().handleAction(SaveManager.playerState.mapX, SaveManager.playerState.mapY);
        }
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void update() {
        if (HudLabels.topLeft.isDone())
            finished = true;
    }

    public void render(Graphics g) {
        if (finished) {
            return;
        }
        Renderer.getDialogBox().draw(g);
        // Nothing is drawn once finished, so the message only shows while waiting.
        HudLabels.paintPanel(g, (byte) 1);
    }
}
