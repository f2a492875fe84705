/*
 * One blocking scene class with three modes, each built by its own factory: mode 1
 * (createSelectMenu) edits the music toggle and volume, mode 2 (createPagedMenu) pages through
 * groups of text, and mode 3 (createTextMenu) shows one scrolling text list. update and paintMode
 * dispatch on mode, and every mode ends when the bottom-right HUD label reports done, which resets
 * all HUD labels and sets finished. Since finished starts true, init must run before the scene is
 * shown. Mode 1 also writes the chosen settings into SaveManager and saves them on confirm.
 */
package app.dialog;

import scene.Scene;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import engine.core.base.menu.MenuModel;
import game.GameCanvas;
import game.GameInfo;
import game.SaveManager;
import game.SoundManager;
import game.Vibrator;
import game.hud.BaseLabel;
import game.hud.HudLabels;
import game.hud.Renderer;
import game.list.Cursor;
import game.list.ListLayout;
import app.ui.ScreenLayout;

import javax.microedition.lcdui.Graphics;

public class MenuScreen implements Scene {
    /**
     * Horizontal distance from the centre of a value label to each side arrow drawn on the
     * selected row of mode 1; it is public and mutable, so other code can change it.
     */
    public static int iconOffset = 50;
    private byte mode;
    private BaseLabel panel;
    private MenuModel list;
    private Frame bounds = new Frame();
    private BaseLabel valueLeft;
    private BaseLabel leftPanel;
    private BaseLabel valueRight;
    private BaseLabel rightPanel;
    /**
     * Mode 1 state: toggled mirrors SaveManager.musicEnabled and level is the volume step 0 to 5;
     * commitLevel is the only place that writes them back.
     */
    private boolean toggled;
    private byte level;
    private Cursor selector;
    private ListLayout selectorLayout;
    private byte[] actionCodes;
    private byte pageIndex;
    private String[][] pageTexts;
    private boolean finished = true;
    private MenuScreen() {
    }

    private void setBounds(Frame f) {
        bounds.set(f);
    }

    public void update() {
        switch (mode) {
            case 1:
                updateMenu();
                break;
            case 2:
                updatePage();
                break;
            case 3:
                updateInfo();
                break;
        }
    }

    /**
     * Each mode draws the same frame at the origin passed from render before its own content; a
     * mode outside 1 to 3 draws nothing.
     */
    private void paintMode(Graphics g, int x, int y) {
        switch (mode) {
            case 1:
                ScreenLayout.drawFrame(g, x, y, 2);
                paintMenu(g, x, y);
                break;
            case 2:
                ScreenLayout.drawFrame(g, x, y, 2);
                paintPage(g, x, y);
                break;
            case 3:
                ScreenLayout.drawFrame(g, x, y, 2);
                paintInfo(g, x, y);
                break;
        }
    }

    public static MenuScreen createTextMenu(String[] strings, BaseLabel panel) {
        MenuScreen screen = new MenuScreen();
        screen.list = Renderer.createMenu(strings, defaultBounds(), (byte) 2);
        screen.panel = panel;
        screen.setBounds(defaultBounds());
        screen.mode = (byte) 3;
        return screen;
    }

    private void updateInfo() {
        // Renderer.scrollBy shifts the text list by -2 on every update, so the text keeps moving
        // while the scene is open.
        Renderer.scrollBy(list, -2);
        if (HudLabels.bottomRight.isDone()) {
            HudLabels.resetAll();
            finished = true;
        }
    }

    private void paintInfo(Graphics g, int x, int y) {
        int titleY = y + 20;
        int centerX = bounds.getCenterX();
        panel.setPosition(centerX, titleY);
        panel.paint(g);
        Renderer.drawMenu(g, list, bounds.x, bounds.y);
        HudLabels.paintPanel(g, (byte) 4);
    }

    public static MenuScreen createSelectMenu(BaseLabel panel, BaseLabel valueLeft, BaseLabel leftPanel, BaseLabel valueRight, BaseLabel rightPanel) {
        MenuScreen screen = new MenuScreen();
        screen.panel = panel;
        screen.valueLeft = valueLeft;
        screen.leftPanel = leftPanel;
        screen.valueRight = valueRight;
        screen.rightPanel = rightPanel;
        screen.mode = (byte) 1;
        screen.initSelection(defaultBounds());
        return screen;
    }

    private void commitLevel() {
        SaveManager.musicEnabled = this.toggled;
        SaveManager.volume = (byte) levelToValue(level);
        SaveManager.saveOptions();
    }

    private void setToggled(boolean state) {
        if (state) {
            this.rightPanel.setOffset(0);
            // Turning the toggle on also vibrates for 500, including when initSelection restores a
            // saved enabled state.
            Vibrator.getInstance().vibrate(500);
        } else {
            this.rightPanel.setOffset(1);
        }
        this.toggled = state;
    }

    private void setLevel(int level) {
        this.level = (byte) level;
        // wraps around between 0 and 5
        if (this.level < 0) {
            this.level = 5;
        } else if (this.level > 5) {
            this.level = 0;
        }
        // Value label frames 2 to 7 stand for levels 0 to 5.
        this.valueRight.setOffset(this.level + 2);
        // The volume preview takes effect at once, before anything is saved.
        int vol = levelToValue(this.level);
        SoundManager.getInstance().setVolume(vol);
    }

    /**
     * Turns a stored volume of 0 to 80 into a level of 0 to 5, rounding down: volume 48 gives
     * 5*48/80 = 3, and 50 also gives 3.
     */
    private int levelToIndex(int volume) {
        return 5 * volume / 80;
    }

    /**
     * Inverse of levelToIndex in steps of 16: level 3 gives 48, so a stored 50 comes back as 48
     * after one confirm.
     */
    private static int levelToValue(int level) {
        return level * 80 / 5;
    }

    /**
     * Centres a 140-wide list horizontally and places it 34 below the top that a 204-tall block
     * would have if centred; on a 240x320 screen that is x 50, y 92.
     */
    private static Frame defaultBounds() {
        int listW = 140;
        int listH = 204;
        int listX = (LayoutConstants.SCREEN_WIDTH - listW) / 2;
        int listY = (LayoutConstants.SCREEN_HEIGHT - listH) / 2 + 34;
        return new Frame(listX, listY, listW, listW);
    }

    private void initSelection(Frame f) {
        setBounds(f);
        setToggled(SaveManager.musicEnabled);
        setLevel(levelToIndex(SaveManager.volume));
        // row codes: 0 is the toggle row, 1 is the level row
        if (LayoutConstants.HAS_TOUCH && GameInfo.initialized) {
            actionCodes = new byte[]{0, 1};
        } else if (LayoutConstants.HAS_TOUCH && !GameInfo.initialized) {
            actionCodes = new byte[]{0};
        } else if (!LayoutConstants.HAS_TOUCH && GameInfo.initialized) {
            actionCodes = new byte[]{1};
        } else {
            actionCodes = new byte[0];
        }
        // Each row holds a title label above a value label, so its height is the sum of the two
        // image heights.
        int rowH = valueRight.getImage().height + valueLeft.getImage().height;
        selectorLayout = new ListLayout(bounds, actionCodes.length, rowH, 20);
        selector = selectorLayout.createCursor();
    }

    /**
     * Saves first, then applies the saved volume, so the sound level matches SaveManager even
     * after previews.
     */
    private void confirmLevel() {
        commitLevel();
        SoundManager.getInstance().setVolume(SaveManager.volume);
        finished = true;
    }

    /**
     * Right flips the toggle row or raises the level, wrapping 5 back to 0.
     */
    protected void onRight() {
        switch (actionCodes[selector.getIndex()]) {
            case 0:
                setToggled(!toggled);
                break;
            case 1:
                setLevel(this.level + 1);
                break;
        }
    }

    /**
     * Left also flips the toggle row, or lowers the level, wrapping 0 to 5.
     */
    protected void onLeft() {
        switch (actionCodes[selector.getIndex()]) {
            case 0:
                setToggled(!toggled);
                break;
            case 1:
                setLevel(this.level - 1);
                break;
        }
    }

    /**
     * Up and down move the cursor; hintLabel, footerLabel and bottomRight map to right, left and
     * confirm, checked in that order so only one fires per update. The four labels get update on
     * every call, whichever row is selected.
     */
    private void updateMenu() {
        if (GameCanvas.isUpPressed()) {
            selector.moveUp(1);
        } else if (GameCanvas.isDownPressed()) {
            selector.moveDown(1);
        }
        if (HudLabels.hintLabel.isDone()) {
            onRight();
        } else if (HudLabels.footerLabel.isDone()) {
            onLeft();
        } else if (HudLabels.bottomRight.isDone()) {
            HudLabels.resetAll();
            confirmLevel();
        }
        this.leftPanel.update();
        this.rightPanel.update();
        this.valueRight.update();
        this.valueLeft.update();
    }

    private void paintMenu(Graphics g, int x, int y) {
        int titleY = y + 20;
        int centerX = bounds.getCenterX();
        panel.setPosition(centerX, titleY);
        panel.paint(g);
        int labelX = bounds.getCenterX();
        // Only rows between the cursor's first and last visible index are painted.
        int first = selector.getFirst();
        int last = selector.getLast();
        for (int i = first; i <= last; ++i) {
            int rowY = selectorLayout.getRowY(i);
            if (actionCodes[i] == 0) {
                leftPanel.setPosition(labelX, rowY - 5);
                leftPanel.paint(g);
                // The value label sits below the title, one image height plus 5 past rowY; the
                // arrows are centred vertically on it by subtracting half that height.
                int offsetY = rowY + rightPanel.getImage().height + 5;
                rightPanel.setPosition(labelX, offsetY);
                rightPanel.paint(g);
                if (selector.getIndex() == i) {
                    HudLabels.paintLabel(g, (byte) 3, labelX - iconOffset, offsetY - rightPanel.getImage().height / 2);
                    HudLabels.paintLabel(g, (byte) 4, labelX + iconOffset, offsetY - rightPanel.getImage().height / 2);
                }
            } else {
                valueLeft.setPosition(labelX, rowY - 5);
                valueLeft.paint(g);
                int offsetY = rowY + valueRight.getImage().height + 5;
                valueRight.setPosition(labelX, offsetY);
                valueRight.paint(g);
                if (selector.getIndex() == i) {
                    HudLabels.paintLabel(g, (byte) 3, labelX - iconOffset, offsetY - valueRight.getImage().height / 2);
                    HudLabels.paintLabel(g, (byte) 4, labelX + iconOffset, offsetY - valueRight.getImage().height / 2);
                }
            }
        }
        HudLabels.paintPanel(g, (byte) 4);
    }

    public static MenuScreen createPagedMenu(String[][] items, BaseLabel panel) {
        MenuScreen screen = new MenuScreen();
        screen.pageTexts = items;
        screen.panel = panel;
        screen.setBounds(defaultBounds());
        screen.pageIndex = 0;
        screen.showPage();
        screen.mode = (byte) 2;
        return screen;
    }

    private void updatePage() {
        Renderer.tickMenu(this.list);
        // The side arrows (keys left and right, or a tap on them) go back and forward a page;
        // both stop at the ends with no wrap.
        if (HudLabels.footerLabel.isDone()) {
            if (pageIndex > 0) {
                --pageIndex;
                showPage();
            }
        } else if (HudLabels.hintLabel.isDone() && pageIndex < pageTexts.length - 1) {
            ++pageIndex;
            showPage();
        }
        if (HudLabels.bottomRight.isDone()) {
            HudLabels.resetAll();
            finished = true;
        }
    }

    private void showPage() {
        // Each page change builds a new menu for the bounds and lays it out, replacing the
        // previous page's list object and its scroll position.
        this.list = Renderer.createPageMenu(pageTexts[pageIndex], this.bounds, false);
        Renderer.getMenuView(this.list).layout();
    }

    private void paintPage(Graphics g, int x, int y) {
        int titleY = y + 20;
        int centerX = bounds.getCenterX();
        panel.setPosition(centerX, titleY);
        panel.paint(g);
        Renderer.drawMenu(g, list, bounds.x, bounds.y);
        // Side arrows appear only where another page exists in that direction, matching the limits
        // in updatePage; up and down arrows appear only when the list can scroll that way.
        if (pageIndex > 0) {
            HudLabels.paintLabel(g, (byte) 3, bounds.x, bounds.getCenterY());
        }
        if (pageIndex < pageTexts.length - 1) {
            HudLabels.paintLabel(g, (byte) 4, bounds.x + bounds.width, bounds.getCenterY());
        }
        if (Renderer.isScrollable(list)) {
            if (Renderer.canScrollUp(list)) {
                HudLabels.paintLabel(g, (byte) 1, bounds.getCenterX(), bounds.y - 2);
            }
            if (Renderer.canScrollDown(list)) {
                HudLabels.paintLabel(g, (byte) 2, bounds.getCenterX(), bounds.y + bounds.height);
            }
        }
        HudLabels.paintPanel(g, (byte) 4);
    }
    public void render(Graphics g) {
        paintMode(g, ScreenLayout.originX, ScreenLayout.originY);
    }

    /**
     * Mode 2 goes back to the first page each time the scene is opened; the other modes keep their
     * state.
     */
    public void init() {
        switch (mode) {
            case 2:
                pageIndex = 0;
                showPage();
                break;
        }
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isBlocking() {
        return true;
    }
}
