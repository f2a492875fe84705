/*
 * Rotating ring menu. Each tab sits at a fixed offset of 72 (a fifth of 360). currentPos is the
 * ring's rotation, and updateTabs turns it into each tab's position, depth-based scale and
 * squashed y. The scene opens in state 3, sweeping currentPos from hiddenPos to shownPos over
 * animFrames frames. It then idles in state 1, where left and right start a 5-frame rotation
 * (state 2) and confirm opens the chosen screen through GameEngine.
 */
package app.scene;

import scene.Scene;
import app.ui.BagScreen;
import app.ui.SkillScreen;
import app.ui.ShopScreen;
import app.ui.TaskListScreen;
import app.ui.StatusScreen;
import f.a.b.math.FixedMath;
import f.a.b.math.FixedNumber;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import game.GameEngine;
import game.ResourceCache;
import game.hud.HudLabels;
import game.hud.Renderer;
import app.tiledata.Board;
import app.tiledata.Sprite;
import app.tiledata.ImageUtil;

import javax.microedition.lcdui.Graphics;

/**
 * 功能菜单场景 - 在属性、背包、任务、随身商店、技能之间旋转选择
 */
public class SelectScene implements Scene {
    private int centerX = LayoutConstants.CENTER_X;
    private int centerY = LayoutConstants.CENTER_Y;
    private ValueDisplay[] tabs;
    private Board tabSprite;
    /**
     * 1 is idle, 2 is rotating between tabs, 3 is the opening sweep.
     */
    private byte state;
    private boolean finished = true;
    private FixedNumber currentPos = new FixedNumber();
    /**
     * One tab step, -360/5 = -72, set in init.
     */
    private FixedNumber targetPos;
    private int selectedIndex;
    private FixedNumber startPos = new FixedNumber();
    private FixedNumber endPos = new FixedNumber();
    /**
     * Frames left in the current animation: 5 for a tab step, animFrames for the opening.
     */
    private int frameCounter;
    private static final FixedNumber maxPos = new FixedNumber(0, 400);
    private FixedNumber topPos;
    private FixedNumber bottomPos;
    private byte[] actions;
    private static final String[] tabTitles = new String[] { "属性", "背包", "任务", "随身商店", "技能" };
    /**
     * The opening sweep covers 90 - (-270) = 360, one full turn, at 30 per frame over 12 frames.
     */
    private FixedNumber hiddenPos = new FixedNumber(-270);
    private FixedNumber shownPos = new FixedNumber(90);
    private int animFrames = 12;

    public SelectScene() {
        // Depth range centerY+100 .. centerY-150 normalises each tab's y (rightValue) into a
        // 0.2..1 ratio that drives its scale.
        topPos = new FixedNumber(centerY + 100);
        bottomPos = new FixedNumber(centerY - 100 - 50);
        tabSprite = ResourceCache.loadSpriteSet("/r12", 1299001);
        Sprite[] sprites = ResourceCache.loadSpriteArray("/r12",
                new int[] { 1299010, 1299011, 1299012, 1299013, 1299014 });
        tabs = new ValueDisplay[5];
        for (int i = 0; i < 5; ++i) {
            tabs[i] = new ValueDisplay();
            tabs[i].setImage(sprites[i]);
            // Tab i's ring offset is i*72: 0, 72, 144, 216 and 288.
            tabs[i].setRightOffset(FixedMath.multiply(new FixedNumber(i),
                    FixedMath.divide(new FixedNumber(360), new FixedNumber(5))));
            tabs[i].setLeftOffset(100);
            tabs[i].setBaseValues(centerX, centerY);
        }
        // Action codes by tab index, in the same order as tabTitles.
        actions = new byte[] { 1, 2, 3, 4, 5 };
    }

    public void init() {
        finished = false;
        selectedIndex = 0;
        targetPos = FixedMath.divide(new FixedNumber(-360), new FixedNumber(5));
        tabSprite.setPosition(centerX, centerY + FixedMath.multiply(new FixedNumber(100), maxPos).toInt());
        // Entering state 3 resets frameCounter and currentPos, and updateTabs then places the tabs
        // for that first frame.
        setState((byte) 3);
        updateTabs();
    }

    public void update() {
        switch (state) {
            case 1: {
                // Each handled input breaks out, so only one input is handled per frame, and
                // tabSprite advances only when there is none.
                if (InputState.current.isPressed(KeyCodes.KEY_LEFT)) {
                    setState((byte) 2);
                    moveSelection(-1);
                    break;
                }
                if (InputState.current.isPressed(KeyCodes.KEY_RIGHT)) {
                    setState((byte) 2);
                    moveSelection(1);
                    break;
                }
                if (HudLabels.topLeft.isDone()) {
                    performAction(actions[selectedIndex]);
                    break;
                }
                if (HudLabels.bottomLeft.isDone()) {
                    finished = true;
                    break;
                }
                tabSprite.nextSub();
                break;
            }
            case 2: {
                --frameCounter;
                // Linear step from startPos to endPos. Moving right from 0, endPos is -72, and the
                // first frame (counter 4) gives -72*1/5, about -14.4.
                currentPos = FixedMath.add(
                        FixedMath.divide(FixedMath.multiply(FixedMath.subtract(endPos, startPos), new FixedNumber(5 - frameCounter)),
                                new FixedNumber(5)), startPos);
                if (frameCounter == 0) {
                    // Snaps exactly to endPos on the last frame so fixed-point rounding cannot
                    // leave the ring slightly off.
                    currentPos.copyFrom(endPos);
                    setState((byte) 1);
                }
                updateTabs();
                break;
            }
            case 3: {
                --frameCounter;
                // Same interpolation from hiddenPos to shownPos: with frameCounter 11 it gives
                // 360*1/12 - 270 = -240.
                currentPos = FixedMath.add(
                        FixedMath.divide(
                                FixedMath.multiply(FixedMath.subtract(shownPos, hiddenPos), new FixedNumber(animFrames - frameCounter)),
                                new FixedNumber(animFrames)), hiddenPos);
                if (frameCounter == 0) {
                    currentPos.copyFrom(shownPos);
                    setState((byte) 1);
                }
                updateTabs();
                break;
            }
        }
    }

    /**
     * Every action, including an unknown code, ends the scene. Status, tasks and skills get new
     * screens, while bag and shop use shared instances. The shop is refilled with the same item
     * list each time.
     */
    private void performAction(byte action) {
        switch (action) {
            case 1: {
                GameEngine.getInstance().applyScreen(new StatusScreen());
                break;
            }
            case 2: {
                GameEngine.getInstance().applyScreen(BagScreen.getInstance());
                break;
            }
            case 3: {
                GameEngine.getInstance().applyScreen(new TaskListScreen());
                break;
            }
            case 4: {
                ShopScreen shop = ShopScreen.getInstance();
                shop.loadItems(new short[] { 7001, 7002, 7003, 7004, 7005, 7006, 8101, 8102 });
                GameEngine.getInstance().applyScreen(shop);
                break;
            }
            case 5: {
                GameEngine.getInstance().applyScreen(new SkillScreen());
                break;
            }
        }
        finished = true;
    }

    private void updateTabs() {
        FixedNumber total = FixedMath.subtract(topPos, bottomPos);
        FixedNumber center = new FixedNumber(centerY);
        for (int i = 0; i < tabs.length; ++i) {
            tabs[i].setTotal(currentPos);
            tabs[i].refresh();
            // The ratio is taken from the y before the squash below, so the scale follows the
            // unsquashed depth.
            FixedNumber ratio = FixedMath.divide(FixedMath.subtract(tabs[i].rightValue, bottomPos), total);
            // The absolute product of ratio and sin(totalValue) is passed together with ratio to
            // scaleFixed.
            FixedNumber effect = FixedMath.abs(FixedMath.multiply(new FixedNumber(ratio), FixedMath.sin(tabs[i].totalValue)));
            tabs[i].scaledIcon = ImageUtil.scaleFixed(tabs[i].iconSprite, effect, ratio);
            // Pulls y toward centerY by the factor maxPos: y' = center + maxPos*(y - center).
            tabs[i].rightValue = FixedMath
                    .add(FixedMath.multiply(maxPos, FixedMath.subtract(tabs[i].rightValue, center)), center);
        }
    }

    private void setState(byte s) {
        state = s;
        // Entering state 1 points tabSprite at the selected index. Entering state 3 rewinds
        // frameCounter and currentPos to the start of the opening sweep.
        switch (state) {
            case 1: {
                tabSprite.setPos(selectedIndex);
                break;
            }
            case 3: {
                frameCounter = animFrames;
                currentPos.copyFrom(hiddenPos);
                break;
            }
        }
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    private int moveSelection(int i) {
        startPos.copyFrom(currentPos);
        frameCounter = 5;
        // Right (i > 0) adds targetPos, which rotates the ring by -72; left subtracts it, which
        // rotates it by +72.
        if (i > 0) {
            endPos = FixedMath.add(startPos, targetPos);
        } else {
            endPos = FixedMath.subtract(startPos, targetPos);
        }
        selectedIndex += i;
        // The index wraps: 4 + 1 goes to 0, and 0 - 1 goes to 4.
        if (selectedIndex >= 5) {
            selectedIndex = 0;
        } else if (selectedIndex < 0) {
            selectedIndex = 4;
        }
        tabSprite.setPos(selectedIndex);
        return selectedIndex;
    }

    public void render(Graphics graphics) {
        Renderer.drawPanel(graphics, 0, 50);
        switch (state) {
            case 1: {
                // While idle, the selected tab is replaced by tabSprite and its title text.
                for (int i = 0; i < tabs.length; ++i) {
                    if (i != selectedIndex) {
                        tabs[i].render(graphics);
                    }
                }
                tabSprite.drawAll(graphics);
                engine.core.system.display.Renderer.drawText(graphics, tabTitles[selectedIndex], centerX, centerY - 12, 16776960,
                        255, 17);
                break;
            }
            case 2: {
                for (int i = 0; i < tabs.length; ++i) {
                    tabs[i].render(graphics);
                }
                break;
            }
            case 3: {
                // During the opening, a tab is drawn only once its totalValue passes -90.
                FixedNumber c = new FixedNumber(-90);
                for (int i = 0; i < tabs.length; ++i) {
                    if (tabs[i].totalValue.isGreaterThan(c)) {
                        tabs[i].render(graphics);
                    }
                }
                break;
            }
        }
        HudLabels.paintPanel(graphics, (byte) 1);
        HudLabels.paintPanel(graphics, (byte) 2);
    }
}
