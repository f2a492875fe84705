/*
 * Singleton blocking scene listing what an interaction offers: addItem, addTaskItem and addMessage
 * queue shop entries, task entries and action messages. init makes it the engine's screen and
 * starts a short delay (state 1). State 2 merges the queues into one cursor list, and state 3
 * hands update and paint to the QuestScreen dialog. closeScreen empties every list and refreshes
 * tasks.
 */
package quest;

import scene.Scene;
import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import game.GameEngine;
import game.hud.HudLabels;
import game.list.Cursor;
import game.list.ListLayout;
import app.ui.ScreenLayout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TaskScreen implements Scene {

    private static TaskScreen instance;
    private byte state;
    private Vector items;
    private Vector messages;
    private Vector taskItems;
    private Vector allItems;
    private boolean finished;
    private Cursor selector;
    private ListLayout selectorLayout;
    /**
     * State 1 countdown: setState sets it to 2, each update decrements it, and the screen leaves
     * state 1 once it drops below zero. The list state therefore starts on the third update (2, 1,
     * 0, -1).
     */
    private int timer;
    QuestScreen dialog;

    private TaskScreen() {
        items = new Vector();
        messages = new Vector();
        taskItems = new Vector();
        allItems = new Vector();
        finished = true;
        dialog = new QuestScreen(false);
    }

    public static TaskScreen getInstance() {
        if (instance == null)
            instance = new TaskScreen();
        return instance;
    }

    /**
     * The index selects the frame column: 13 for shop entries, 11 for task entries.
     */
    static void paintFrame(Graphics g, int x, int y, int index) {
        ScreenLayout.frameImage.drawColumn(g, index, 0, x, y);
    }

    void setState(byte state) {
        this.state = state;
        switch (state) {
            case 1:
                timer = 2;
                break;
            case 2:
                layoutItems();
                break;
        }
    }

    public void addItem(String text, int shopId) {
        MenuItem entry = new MenuItem(text, shopId);
        items.addElement(entry);
    }

    public void addMessage(String text, int action) {
        ActionEntry entry = new ActionEntry(text, action);
        messages.addElement(entry);
    }

    void addTaskItem(MissionState task) {
        TaskItem entry = new TaskItem(task);
        taskItems.addElement(entry);
    }

    public void init() {
        finished = false;
        GameEngine.getInstance().screen = this;
        setState((byte) 1);
    }

    /**
     * Shop entries come first, then tasks, then messages; the queues are emptied here, but
     * allItems is emptied only by clearItems. The list area is 176 by 158, starting 25 below the
     * top of a centred 176x208 frame, with 25-pixel rows and padding 10; on a 240-wide screen it
     * starts at x 32.
     */
    private void layoutItems() {
        collectItems(items);
        collectItems(taskItems);
        collectItems(messages);
        items.removeAllElements();
        taskItems.removeAllElements();
        messages.removeAllElements();
        int x = (LayoutConstants.SCREEN_WIDTH - 176) / 2;
        int y = (LayoutConstants.SCREEN_HEIGHT - 208) / 2;
        Frame bounds = new Frame(x, y + 25, 176, 158);
        int rows = allItems.size();
        int rowH = 25;
        int padding = 10;
        selectorLayout = new ListLayout(bounds, rows, rowH, padding);
        selector = selectorLayout.createCursor();
    }

    private void collectItems(Vector src) {
        for (int i = 0; i < src.size(); i++) {
            allItems.addElement(src.elementAt(i));
        }
    }

    public void update() {
        switch (state) {
            case 1:
                --timer;
                if (timer < 0)
                    setState((byte) 2);
                break;
            case 2:
                updateInput();
                break;
            case 3:
                dialog.act();
                break;
        }
    }

    /**
     * HUD panels 1 and 4 are painted in every state, including the delay, when nothing else is
     * drawn.
     */
    public void render(Graphics g) {
        switch (state) {
            case 2:
                ScreenLayout.drawFrame(g, (LayoutConstants.SCREEN_WIDTH - 176) / 2, (LayoutConstants.SCREEN_HEIGHT - 208) / 2, 2);
                paintItems(g);
                break;
            case 3:
                dialog.paint(g);
                break;
        }
        HudLabels.paintPanel(g, (byte) 1);
        HudLabels.paintPanel(g, (byte) 4);
    }

    /**
     * Only the visible range is drawn; the selection marker advances one sub-image on each paint
     * and sits 50 right of the row's x.
     */
    private void paintItems(Graphics g) {
        int first = selector.getFirst();
        int last = selector.getLast();
        int selected = selector.getIndex();
        int x = selectorLayout.getX();
        for (int i = first; i <= last; i++) {
            MenuEntry entry = getItem(i);
            int y = selectorLayout.getRowY(i);
            entry.draw(g, x, y);
            if (i == selected) {
                ScreenLayout.backImage.nextSub();
                ScreenLayout.backImage.draw(g, x + 50, y);
            }
        }
    }

    private MenuEntry getItem(int index) {
        return (MenuEntry) allItems.elementAt(index);
    }

    private void updateInput() {
        if (InputState.current.isPressed(KeyCodes.UP)) {
            selector.moveUp(1);
        } else if (InputState.current.isPressed(KeyCodes.DOWN)) {
            selector.moveDown(1);
        }
        // Closing is checked first; activation needs a non-empty list, since it reads allItems at
        // the cursor index.
        if (HudLabels.bottomRight.isDone()) {
            HudLabels.resetAll();
            closeScreen();
        } else if (HudLabels.topLeft.isDone() && allItems.size() > 0) {
            HudLabels.resetAll();
            getItem(selector.getIndex()).activate();
        }
    }

    /**
     * Refreshing tasks after clearing picks up tasks started or finished while the screen was
     * open.
     */
    public void closeScreen() {
        clearItems();
        finished = true;
        TaskManager.getInstance().refreshTasks();
        HudLabels.resetAll();
    }

    public void clearItems() {
        items.removeAllElements();
        messages.removeAllElements();
        taskItems.removeAllElements();
        allItems.removeAllElements();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isBlocking() {
        return true;
    }
}
