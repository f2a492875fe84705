/*
 * Step-by-step startup loader shown as a progress bar. Each update advances step by 10 and runs
 * the stage for that value: sound, shared data and sprites, stage sprites and labels, game systems
 * and menus, the title menu, then save data. Boolean guards let each loading stage run at most
 * once. Once step reaches 100, the next update sets up menu music, drops the sprite and switches
 * the canvas mode.
 */
package app.dialog;

import scene.Scene;
import app.ui.ScreenLayout;
import app.ui.InventoryManager;
import app.font.Theme;
import app.reward.OnlineTimeReward;
import app.tiledata.Board;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import engine.core.system.geom.Frame;
import quest.QuestScreen;
import quest.TaskManager;
import game.GameCanvas;
import game.GameEngine;
import game.GameInfo;
import game.ResourceCache;
import game.ScreenFader;
import game.SaveManager;
import game.SoundManager;
import game.actor.Character;
import game.actor2.Hero;
import game.data2.GameData;
import game.gear.Widget;
import game.command.CommandFactory;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class LoadingScene implements Scene {
    private Board loadingSprite;
    private boolean finished;
    /**
     * Progress counter in tens, where 100 means every stage has run. It fits a byte because it
     * never goes past 100.
     */
    private byte step;
    /**
     * Each of these three guards turns its stage into a no-op if that stage is reached again.
     */
    private boolean dataLoaded = false;
    private boolean stageLoaded = false;
    private boolean loadingDone = false;

    public void init() {
        step = 0;
        finished = false;
        loadingSprite = ResourceCache.loadSpriteSet("/r12", 1201001);
        loadingSprite.setPosition(LayoutConstants.CENTER_X, LayoutConstants.SCREEN_HEIGHT - 60);
        loadingSprite.setPos(1);
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void update() {
        // Trace from step 0: the first update matches no case and only moves step to 10. Updates
        // two to eight run cases 10 through 70, and 80 and 90 do nothing. The eleventh update
        // finds 100 and calls complete.
        if (step != 100) {
            switch (step) {
                case 10: {
                    SoundManager.getInstance().resume();
                    break;
                }
                case 20: {
                    loadCommonResources();
                    break;
                }
                case 30: {
                    loadStageResources();
                    break;
                }
                case 40: {
                    finishLoading();
                    break;
                }
                case 50: {
                    GameCanvas.getInstance().initTitleMenu();
                    break;
                }
                case 60: {
                    SaveManager.loadHasRecord();
                    break;
                }
                case 70: {
                    SaveManager.loadPlayerData();
                    SaveManager.loadBag();
                    break;
                }
            }
            step += 10;
        } else
            complete();
    }

    public void render(Graphics graphics) {
        Renderer.clearScreen(graphics);
        if (step < 100) {
            Frame frame = loadingSprite.createPart(1);
            // The scale is multiplied before dividing because step/100 alone is integer division
            // and would be 0 for every step below 100. At step 40 the bar gets 40% of its full
            // scale.
            frame.scale = frame.scale * step / 100;
            Renderer.beginBar(graphics);
            Renderer.drawBar(graphics, frame);
            loadingSprite.drawAll(graphics);
            Renderer.endBar(graphics);
        } else
            loadingSprite.drawAll(graphics);
        loadingSprite.drawColumn(graphics, 0, 0, loadingSprite.getColumn(), loadingSprite.getRow());
    }

    /**
     * Runs at step 40, after both resource steps, so the sprite sets they put into ResourceCache
     * are already loaded.
     */
    private void finishLoading() {
        if (!loadingDone) {
            ScreenFader.getInstance().initWave();
            TaskManager.getInstance().loadTaskDefs();
            Hero.getInstance().initSkillBook();
            Hero.getInstance().setupUi();
            loadingDone = true;
            InventoryManager.getInstance().init();
            ScreenLayout.getInstance().init();
            InventoryManager.getInstance().loadImages();
            GameCanvas.getInstance().initMenus();
            GameEngine.getInstance().initOverlay();
        }
    }

    private void complete() {
        // Menu music and the saved volume are applied only when GameInfo.initialized is set; the
        // mode switch below happens either way.
        if (GameInfo.initialized) {
            SoundManager.getInstance().queueMusic("/r4", "menu.mid", 1);
            SoundManager.getInstance().setVolume(SaveManager.volume);
        }
        loadingSprite = null;
        finished = true;
        // Mode 5, the title, is the state entered after loading; with the debug switch on, mode 22,
        // the level picker.
        GameCanvas.getInstance().setMode(GameInfo.debugEnabled ? (byte) 22 : (byte) 5);
    }

    /**
     * Runs at step 20. It loads the /r16 and /r22 sprite sets first, then canvas resources, game
     * data, online-time reward data and fonts.
     */
    private void loadCommonResources() {
        if (!dataLoaded) {
            loadResources16();
            GameCanvas.getInstance().initResources();
            GameData.loadAll();
            OnlineTimeReward.getInstance().load();
            Theme.loadFonts();
            dataLoaded = true;
        }
    }

    private void loadStageResources() {
        if (!stageLoaded) {
            loadResources1();
            Hero.initKeys();
            loadLabels();
            stageLoaded = true;
        }
    }

    /**
     * Every id fetched here with getSpriteSetById was loaded earlier in this method: 5003004 and
     * 5010008 by the first list, and 1100010 by loadSprite just before its lookup.
     */
    private void loadResources1() {
        ResourceCache.loadSprites("/r1", new int[]{100005, 100002, 100003, 100004, 103001, 103002, 108001, 5003003, 5003004, 5003007, 5010001, 5010002, 5010004, 5010005, 5010006, 5010008}, null, true);

        ResourceCache.loadSpritesOfType("/r1", new int[]{100001}, null, (byte) 1, true);

        HudLabels.initLabels(ResourceCache.getSpriteSetById(5003004));

        ResourceCache.loadSprites("/r11", new int[]{701001}, null, true);

        CommandFactory.register(ResourceCache.getSpriteSetById(5010008));

        ResourceCache.loadSprite("/r10", 1100010, null, true);
        Character.sharedRenderer = ResourceCache.getSpriteSetById(1100010);
    }

    /**
     * The /r16 and /r22 ids are loaded once with type 1 and again, as a subset, with type 2.
     * 5004013, which Widget.board takes, is in both /r16 lists.
     */
    private void loadResources16() {
        ResourceCache.loadSpritesOfType("/r16", new int[]{1600001, 1600002, 5005001, 5005002, 5004003, 5004004, 5004005, 5004006, 5004007, 5004009, 5004013, 5004015, 5004017, 5004018, 310013, 310015, 310004, 310005, 310003, 310008, 5004019, 5004020, 5004021, 5004022}, null, (byte) 1, true);

        ResourceCache.loadSpritesOfType("/r16", new int[]{1600001, 1600002, 5005001, 5005002, 5004003, 5004004, 5004013, 310003, 310015, 310004, 310005, 5004015, 5004017, 5004018, 5004020, 5004021}, null, (byte) 2, true);

        QuestScreen.loadResources();

        ResourceCache.loadSpritesOfType("/r22", new int[]{2200001, 2200002, 2200003}, null, (byte) 1, true);

        ResourceCache.loadSpritesOfType("/r22", new int[]{2200001, 2200002}, null, (byte) 2, true);

        Widget.board = ResourceCache.getSpriteSetById(5004013);
    }

    private void loadLabels() {
        game.hud.Renderer.getDialogBox().clear();
        String[] ss = new String[]{"y1", "y2", "y3", "y4", "y5"};
        // The colour array and the key array are paired by position, so both must keep the same
        // length.
        game.hud.Renderer.setLabelColors(new int[]{16770462, 9568140, 13213439, 10420206, 16740207}, ss);
    }
}
