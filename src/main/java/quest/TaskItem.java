/*
 * List entry of kind 3 for one task. The state icon is picked once, at construction, from the
 * task's state 1 to 3, so it does not follow later state changes. Activating it hands the task to
 * TaskScreen's dialog and switches TaskScreen to its dialog state.
 */
package quest;

import engine.core.system.display.Renderer;
import app.tiledata.Board;
import game.ResourceCache;

import javax.microedition.lcdui.Graphics;

class TaskItem extends MenuEntry {

    MissionState task;
    private Board stateIcon;

    TaskItem(MissionState state) {
        task = state;
        label = state.task.title;
        kind = 3;
        stateIcon = ResourceCache.getSpriteSetById(5010001);
        switch (task.getState()) {
            case 1:
                stateIcon.setPos(1);
                break;
            case 2:
                stateIcon.setPos(2);
                break;
            case 3:
                stateIcon.setPos(3);
                break;
        }
    }

    void draw(Graphics g, int x, int y) {
        TaskScreen.paintFrame(g, x, y, 11);
        Renderer.drawText(g, label, x + 10, y - Renderer.lineHeight / 2, 16776960, 0, 17);
        stateIcon.draw(g, x - 72, y + 6);
    }

    void activate() {
        TaskScreen.getInstance().dialog.show(task);
        TaskScreen.getInstance().setState((byte) 3);
    }
}
