/*
 * Confirmation shown before a new game wipes saved data. With no save record it skips the dialog
 * and proceeds at once.
 */
package app.dialog;

import scene.Scene;
import game.GameCanvas;
import game.SaveManager;
import game.hud.HudLabels;
import game.hud.Renderer;

import javax.microedition.lcdui.Graphics;

public class ResetConfirmScene implements Scene {
    private boolean finished = true;

    public void init() {
        // With no record, triggerSecondaryAction runs immediately and finished is left unchanged,
        // true on a fresh instance, so the dialog never shows.
        if (SaveManager.getHasRecord()) {
            Renderer.getDialogBox().setText("新游戏会清空所有记录，是否继续？");
            finished = false;
        } else {
            GameCanvas.getInstance().triggerSecondaryAction();
        }
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void update() {
        if (HudLabels.topLeft.isDone()) {
            // Records are deleted, and the has-record flag is cleared and saved, before
            // triggerSecondaryAction runs, so a later check finds no save.
            SaveManager.deleteAllRecords();
            SaveManager.setHasRecord(false);
            SaveManager.saveHasRecord();
            GameCanvas.getInstance().triggerSecondaryAction();
            HudLabels.resetAll();
            finished = true;
        } else if (HudLabels.bottomLeft.isDone()) {
            HudLabels.resetAll();
            finished = true;
        }
    }

    public void render(Graphics graphics) {
        // Nothing is drawn once the dialog has closed or was skipped.
        if (finished)
            return;
        Renderer.getDialogBox().draw(graphics);
        HudLabels.paintPanel(graphics, (byte) 1);
        HudLabels.paintPanel(graphics, (byte) 2);
    }
}
