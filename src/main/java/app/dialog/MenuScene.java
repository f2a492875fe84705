/*
 * Title menu that shows one choice at a time under a title sprite. loadAssets fetches the sprites.
 * init picks the choice list and the starting entry, then enters a state. update drives a small
 * state machine: an optional fade-in, then waiting for input. Direction keys step a cursor through
 * choiceKeys, and confirming maps the selected code to a GameCanvas overlay or the promo screen.
 */
package app.dialog;

import scene.Scene;
import game.GameCanvas;
import game.GameInfo;
import game.ResourceCache;
import game.SaveManager;
import game.SoundManager;
import game.hud.Renderer;
import game.hud.HudLabels;
import app.tiledata.Board;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import game.list.Cursor;

import javax.microedition.lcdui.Graphics;

public class MenuScene implements Scene {
    private byte state;
    private Board titleSprite;
    private Board cursorSprite;
    private Board background;
    /**
     * Static, so the touch-only fade-in plays only on the first init in the process; later inits
     * go straight to waiting.
     */
    private static boolean firstRun = true;
    private int timer;
    /**
     * Left and top margins that centre a 240x320 layout: a 240-wide screen gives 0 and a 320-wide
     * one gives 40.
     */
    private static int offsetX;
    private static int offsetY;
    private Board bannerSprite;
    private int selectedIndex;
    private int fadeAlpha = 100;
    /**
     * Action codes in cursor order, read by both triggerAction and drawChoices.
     */
    private static byte[] choiceKeys;
    private Board optionSprite;
    private Board keySprite;
    private Cursor randomCursor;

    public MenuScene() {
        init3();
    }

    /**
     * render draws titleSprite, which only this method assigns, so this method has to run before
     * the first render.
     */
    public void loadAssets() {
        offsetX = (LayoutConstants.SCREEN_WIDTH - 240) / 2;
        offsetY = (LayoutConstants.SCREEN_HEIGHT - 320) / 2;
        ResourceCache.loadSprites("/r2", new int[] {200000, 200001}, null, false);
        titleSprite = ResourceCache.getSpriteSetById(200000);
        titleSprite.setPosition(LayoutConstants.CENTER_X, titleSprite.createCurrentPart().height);
        titleSprite.setPos(0);

        bannerSprite = ResourceCache.getSpriteSetById(200001);
        bannerSprite.setPosition(LayoutConstants.CENTER_X, 60);
        ResourceCache.loadSprites("/r2", new int[]{200101, 200102}, null, false);
        cursorSprite = ResourceCache.getSpriteSetById(200101);
        ResourceCache.loadSprites("/r1", new int[]{100002, 109004}, null, false);
        optionSprite = ResourceCache.getSpriteSetById(109004);
        optionSprite.setPos(1);
        background = ResourceCache.getSpriteSetById(109004);
        fadeAlpha = 0;
    }
    private void playMenuMusic() {
        if (SoundManager.getInstance().isMusicFinished()) {
            SoundManager.getInstance().playMusic("menu.mid", -1);
        }
    }
    private void init3() {
    }
    public void init() {
        keySprite = ResourceCache.getSpriteSetById(100002);
        // Without keys and before the game is initialized, code 5 is left out, giving six entries
        // instead of seven.
        if (!LayoutConstants.HAS_KEYS && !GameInfo.initialized) {
            choiceKeys = new byte[] { 1, 3, 17, 7, 9, 11 };
        } else {
            choiceKeys = new byte[] { 1, 3, 17, 5, 7, 9, 11 };
        }
        randomCursor = new Cursor(choiceKeys.length, choiceKeys.length);
        // Index 1 is code 3 in both lists, so with a save record the cursor starts on the entry
        // that opens overlay 7.
        if (SaveManager.getHasRecord()) {
            selectedIndex = 1;
        } else {
            selectedIndex = 0;
        }
        randomCursor.setIndex(selectedIndex);
        if (firstRun) {
            firstRun = false;
            if (LayoutConstants.HAS_TOUCH) {
                setState(STATE_FADING);
            } else {
                setState(STATE_WAITING);
            }
        } else {
            setState(STATE_WAITING);
        }
    }

    public void update() {
        switch (state) {
            case STATE_FADING: {
                // The fade lasts 40 frames: alpha is 100 at timer 0, 75 at 10 and 50 at 20. At 40
                // the timer resets and waiting begins with alpha 0.
                if (timer >= 40) {
                    timer = 0;
                    fadeAlpha = 0;
                    setState(STATE_WAITING);
                    break;
                }
                fadeAlpha = 100 - 100 * timer / 40;
                ++timer;
                break;
            }
            case STATE_WAITING: {
                handleInput();
                break;
            }
            case STATE_SUB_WAITING: {
                if (timer >= 0) {
                    timer = 0;
                    setState(STATE_EXITING);
                    break;
                }
                ++timer;
                break;
            }
            case STATE_EXITING: {
                if (timer >= 0) {
                    timer = 0;
                    GameCanvas.getInstance().setOverlay((byte) 6);
                } else {
                    ++timer;
                }
                break;
            }
        }
    }

    /**
     * The else-if chain handles one input per frame, so a direction key wins over a confirm in the
     * same frame.
     */
    private void handleInput() {
        if (InputState.current.isPressed(KeyCodes.KEY_LEFT) || InputState.current.isPressed(KeyCodes.KEY_UP)) {
            randomCursor.moveUp(1);
        } else if (InputState.current.isPressed(KeyCodes.KEY_RIGHT) || InputState.current.isPressed(KeyCodes.KEY_DOWN)) {
            randomCursor.moveDown(1);
        } else if (HudLabels.topLeft.isDone()) {
            int a = randomCursor.getIndex();
            triggerAction(choiceKeys[a]);
        }
        if (GameInfo.mode != 1) {
        }
    }

    /**
     * State 0 covers the title with a panel at fadeAlpha. States 1 to 3 draw the banner and the
     * current choice instead.
     */
    public void render(Graphics graphics) {
        engine.core.system.display.Renderer.clearScreen(graphics);
        titleSprite.drawAll(graphics);
        switch (state) {
            case 0:
                Renderer.drawPanel(graphics, 0, fadeAlpha);
                break;
            case 1:
            case 2:
            case 3:
                bannerSprite.drawAll(graphics);
                drawChoices(graphics, choiceKeys);
                break;
        }
    }

    /**
     * Only the selected choice is drawn, 15 pixels above the bottom edge. nextSub advances the
     * cursor sprite each frame it is drawn.
     */
    private void drawChoices(Graphics graphics, byte[] keys) {
        byte key = keys[randomCursor.getIndex()];
        int i = LayoutConstants.SCREEN_HEIGHT - 15;
        cursorSprite.setPosition(LayoutConstants.CENTER_X, i);
        cursorSprite.drawAll(graphics);
        cursorSprite.nextSub();
        // The key's column in the key sprite shows the label for the current choice.
        keySprite.drawColumn(graphics, key, 0, LayoutConstants.CENTER_X, i);
    }

    public boolean isBlocking() {
        return true;
    }

    /**
     * Codes with no case here do nothing, but every code in either choiceKeys list has a case.
     */
    private void triggerAction(int i) {
        GameCanvas canvas = GameCanvas.getInstance();
        switch (i) {
            case 1:
                canvas.setOverlay((byte) 6);
                break;
            case 3:
                canvas.setOverlay((byte) 7);
                break;
            case 5:
                canvas.setOverlay((byte) 1);
                break;
            case 7:
                canvas.setOverlay((byte) 3);
                break;
            case 9:
                canvas.setOverlay((byte) 2);
                break;
            case 11:
                canvas.setOverlay((byte) 4);
                break;
            case 17:
                canvas.openPromo();
                break;
        }
    }

    /**
     * The menu never reports itself finished.
     */
    public boolean isFinished() {
        return false;
    }

    /**
     * Entering state 0 restores full fade opacity. Entering state 1 starts the menu music only
     * when the previous music has finished.
     */
    private void setState(byte s) {
        state = s;
        switch (s) {
            case 0: {
                fadeAlpha = 100;
                break;
            }
            case 1: {
                playMenuMusic();
                break;
            }
        }
    }

    /**
     * render switches on the literal values 0 to 3, so these constants must keep those values.
     */
    private static final byte STATE_FADING = 0;
    private static final byte STATE_WAITING = 1;
    private static final byte STATE_SUB_WAITING = 2;
    private static final byte STATE_EXITING = 3;
}
