/*
 * Runs the game's top-level loop on a canvas: each paint updates HUD labels and the active scene,
 * then draws the scene, either directly or through an off-screen image on one platform. A byte
 * mode chooses whether the loader scene, title menu, game engine or level manager is updated and
 * drawn. One overlay scene and a pause scene can sit on top of that and hold back the mode's
 * updates. Static helpers manage a pending script with a blinking skip hint, read keys and corner
 * touch areas, and start scripts through a shared script context that initResources must create
 * first.
 */
package game;

import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import engine.core.system.ui.Controller;
import game.hud.BlinkingLabel;
import game.hud.CounterLabel;
import game.hud.HudLabels;
import scene.LoadScene;
import scene.Scene;
import dialog.ExitDialog;
import app.dialog.ConfirmSkipScene;
import app.dialog.GuardScreen;
import app.dialog.LoadingScene;
import app.dialog.MenuScene;
import app.dialog.MenuScreen;
import app.dialog.PauseScene;
import app.dialog.ResetConfirmScene;
import app.script.CommandQueue;
import app.script.ScriptCommandDispatcher;
import app.script.ScriptContext;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主画布，管理游戏的核心循环和状态
 */
public final class GameCanvas extends InputState {

	/**
	 * Set by the constructor so that static helpers and scenes can reach the canvas.
	 */
	private static GameCanvas instance;
	/**
	 * Values handled here: 1 loader, 5 title menu, 8 game engine, 22 level manager. Value 99, set
	 * by the loading overlay, matches no case, so nothing below the overlay updates or draws.
	 */
	private byte mode;
	/**
	 * Created by initResources. runScript and startScript use it without a null check, so
	 * initResources has to run first.
	 */
	private static ScriptContext scriptContext;
	/** 跳过提示标签 */
	public static BlinkingLabel skipHint;
	/** 等待执行的脚本编号，小于0表示没有 */
	public static int pendingScript;
	/**
	 * At most one overlay is active at a time. setOverlay replaces it, and update() clears it once
	 * it reports finished.
	 */
	private Scene overlay;
	public Scene mainMenu;
	private Scene pauseScene = new PauseScene();
	private Scene loadingScene = new LoadingScene();
	private MenuScene titleMenu;

	public static GameCanvas getInstance() {
		return instance;
	}

    public GameCanvas() {
        instance = this;
        ResourceLoader.setEnabled(true);
        Renderer.setFontSize(Renderer.defaultFontSize);
		ResourceCache.setResourcePath("/r26");
        GameInfo.setMode();
        initHitboxes();
        createBackBuffer();

        // 加载选项数据
        SaveManager.loadOptions();
        // 加载字体资源并预处理布局
        ResourceCache.loadSprite("/r1", 5003001, null, true);
        // The HUD layout is built from the sprite set loaded on the line above, so the order of
        // these two lines matters.
        HudLabels.initLayout(ResourceCache.getSpriteSetById(5003001));

		Controller.setMode(2);

		initMainMenu();
		// Mode 1 makes the loader scene the first thing that is updated and drawn.
		setMode((byte)1);
		SoundManager.getInstance().init();
	}

    private void initMainMenu() {
        mainMenu = new LoadScene();
        mainMenu.init();
    }

    /**
     * 准备显示跳过提示，提示结束后弹出跳过确认
     */
    public static void showSkipHint(int scriptId) {
        skipHint = new BlinkingLabel(ResourceCache.getSpriteSetById(108001), 0, 0, false);
        skipHint.setPosition(LayoutConstants.HINT_X, 3);
        skipHint.setFlags(KeyCodes.SKIP);
        // Storing a non-negative id arms updateSkipHint and drawSkipHint, which do nothing while
        // pendingScript is negative.
        GameCanvas.pendingScript = scriptId;
    }

    public static void updateSkipHint() {
        if (pendingScript < 0) {
            return;
        }
        if (skipHint == null) {
            return;
        }
        skipHint.update();
        // Once the blinking label finishes, the skip confirmation overlay (type 9) opens.
        if (skipHint.isDone()) {
            getInstance().setOverlay((byte)9);
        }
    }

    /**
     * 清空当前脚本命令并执行等待中的脚本
     */
    public static void skipScript() {
        // Queued commands are dropped so that the skipped script's remaining steps never run
        // before the pending script starts.
        CommandQueue.getInstance().clear();
        runScript(pendingScript);
        pendingScript = -1;
    }

    public static void drawSkipHint(Graphics g) {
        if (pendingScript < 0) {
            return;
        }
        if (skipHint == null) {
            return;
        }
        skipHint.paint(g);
    }

    public static int runScript(int scriptId) {
        // Ids of 0 or below return -1 and leave pendingScript unchanged.
        if (scriptId <= 0) {
            return -1;
        }
        pendingScript = -1;
        // The script is read from "<id>.sse" under /r29. A null result makes startScript return
        // -1.
        return startScript(scriptId, new ResourceLoader("/r29").load(scriptId + ".sse"));
    }

    public static int startScript(int scriptId, SpriteSheet data) {
        if (data == null) {
            return -1;
        }
        // The loaded script is given status 5, no script is made current, and then it runs. The id
        // returned is the context's id, not scriptId.
        int id = scriptContext.load(data);
        scriptContext.setStatus(id, 5);
        scriptContext.setCurrent(-1);
        scriptContext.run(id);
        return id;
    }

    private void createBackBuffer() {
        // The off-screen image is created only on platform 31. Elsewhere backBuffer stays null and
        // paintScreen draws straight to the screen.
        if (LayoutConstants.platformId == 31 && backBuffer == null) {
            backBuffer = Image.createImage(LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
            backGraphics = backBuffer.getGraphics();
        }
    }

    private boolean musicPending;

    protected void hideNotify() {
        // hideNotify suspends only when inBackground is set, and onPause only when it is not, so
        // on a given platform exactly one of the two paths performs the suspension.
        if (LayoutConstants.inBackground) {
            suspend();
        }
    }

    private void suspend() {
        // Held keys are cleared so that input from before the interruption does not carry over.
        current.reset();
        if (GameInfo.initialized) {
            SoundManager.getInstance().pause();
            // Music is flagged here so that tryResumeMusic restarts it after the pause.
            requestMusicResume();
        }
        // Initialising the pause scene makes it unfinished, so update and drawGameplay hand every
        // frame to it until it finishes.
        pauseScene.init();
        // Only live gameplay in mode 8 that has a hero is switched to engine screen 1.
        if (GameEngine.world.hero != null && getMode() == 8 && GameEngine.getInstance().isPlaying()) {
            GameEngine.getInstance().setScreen((byte)1);
        }
    }

    public void onPause() {
        if (!LayoutConstants.inBackground) {
            suspend();
        }
        // Buffered input is discarded on both pause and resume.
        pendingInput = null;
    }

    public void onResume() {
        pendingInput = null;
    }

    public void setMode(byte val) {
        mode = val;
        switch (mode) {
            case 5 : {
            	   // titleMenu must already be built by initTitleMenu; setting mode 5 on a null titleMenu
            	   // throws.
            	   titleMenu.init();
                break;
            }
            default:
                break;
        }
    }

    public byte getMode() {
        return mode;
    }

	// ==================== 主更新方法 ====================

    protected void update() {
        if (!pauseScene.isFinished()) {
            pauseScene.update();
            return;
        }
        if (GameInfo.initialized) {
            tryResumeMusic();
        }

            // 更新Overlay
        if (overlay != null) {
            overlay.update();
            // A finished overlay is dropped and the frame ends there. A running overlay ends the
            // frame only if it blocks; otherwise the mode below it updates as well.
            if (overlay.isFinished()) {
                overlay = null;
            }
            if (overlay == null || overlay.isBlocking()) {
                return;
            }
        }

    	switch (mode) {
        case 1:
            mainMenu.update();
            if (mainMenu.isFinished()) {
                // When the loader scene finishes, the loading overlay opens and sets the mode to
                // 99.
                setOverlay((byte)8);
            }
            break;
        case 5:
        	titleMenu.update();
        	break;
        case 8:
            GameEngine.getInstance().update();
            break;
        case 22:
        	LevelManager.getInstance().update();
        	break;
         default:
            break;
        }

    }

    public void requestMusicResume() {
        if (hasBgm()) {
            musicPending = true;
        }
    }

    private boolean hasBgm() {
        String name = SoundManager.getInstance().getCurrentTrack();
        // A null track or "die.mid" counts as having no background music to resume.
        return name != null && !name.equals("die.mid");
    }

    public void tryResumeMusic() {
        // While the flag is set, this runs each frame. If playback has stopped and a background
        // track is set, the track restarts in an endless loop. The flag clears only on a frame
        // where music is found still playing.
        if (musicPending) {
            if (SoundManager.getInstance().isMusicFinished()) {
                if (hasBgm()) {
                    SoundManager.getInstance().setMusicLoop(-1);
                }
            } else {
                musicPending = false;
            }
        }
    }

	protected void paintScreen(Graphics g) {
		Font f = Renderer.getFont();
		if (f != null) {
			g.setFont(f);
		}

        boolean isUnsupportedLandscape = false;
        // On platform 9, a canvas wider than it is tall stops all updates and shows only a notice.
        if (LayoutConstants.platformId == 9) {
            if (getWidth() > getHeight()) {
                isUnsupportedLandscape = true;
            }
        }

        // 横屏不支持时不更新游戏，只显示提示
        if (!isUnsupportedLandscape) {

            // 更新HUD标签动画
            HudLabels.updateAll();

            update();

        }

        if (isUnsupportedLandscape) {
            drawUnsupportedLandscape(g);
        } else {
             if (backBuffer != null) {
                 drawBackBuffer(g);
             } else {
                 drawGameplay(g);
             }
        }

        // The credits scene is drawn last whenever it is set, over either the notice or the game
        // view.
        if (creditsMenu != null) {
            creditsMenu.render(g);
        }
    }

    private void drawUnsupportedLandscape(Graphics g) {
        int w = getWidth();
        int h = getHeight();

        Renderer.beginBar(g);

        Renderer.drawBar(g, new Frame(0, 0, w, h));

        // 黑色背景
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);

        String line1 = "游戏不支持横屏";
        String line2 = "请关闭键盘竖屏游戏";

        // Center coordinate
        int cx = w >> 1;
        // Line one ends two pixels above the vertical centre and line two starts two pixels below
        // it, both centred horizontally.
        int cy = h >> 1;

        // 两行文字之间的间距
        int shadowOffset = 2;
        int textColor = 0xF0F038;
        int shadowColor = 0x803828;

        // Draw Line 1
        Renderer.drawText(g, line1, cx, cy - shadowOffset, textColor, shadowColor, Graphics.BOTTOM | Graphics.HCENTER);

        // Draw Line 2
        Renderer.drawText(g, line2, cx, cy + shadowOffset, textColor, shadowColor, Graphics.TOP | Graphics.HCENTER);

        Renderer.endBar(g);
    }

	private void drawGameplay(Graphics g) {
        // While paused, only the pause scene is drawn; neither the mode view nor the overlay
        // appears beneath it.
        if (!pauseScene.isFinished()) {
            pauseScene.render(g);
            return;
        }

        switch (mode) {
            case 1:
                mainMenu.render(g);
				break;
            case 5:
            	titleMenu.render(g);
				break;
            case 8:
                GameEngine.getInstance().render(g);
				break;
            case 22:
            	LevelManager.getInstance().draw(g);
            	break;
            default:
                break;
		}

        // The overlay is drawn after the mode view so that it sits on top.
        if (overlay != null) {
            overlay.render(g);
        }
    }

	// ==================== 场景切换 ====================

	public void returnToMenu() {
                // Drops the title menu and returns to gameplay mode 8.
                titleMenu = null;
		setMode((byte)8);
        }

    // ==================== 键盘控制 ====================

    /**
     * 检测左方向键是否按下
     */
    public static boolean isLeftHeld() {
        // Held comes from either the key or a touch inside the bottom-corner area for that side.
        return current.isPressed(KeyCodes.LEFT) || isAreaTouched(leftTouchArea, 0);
    }

    /**
     * 检测右方向键是否按下
     */
    public static boolean isRightHeld() {
        return current.isPressed(KeyCodes.RIGHT) || isAreaTouched(rightTouchArea, 0);
    }

    /**
     * 检测确认键是否按下
     */
    public static boolean isConfirmPressed() {
		return current.isPressed(KeyCodes.CONFIRM);
    } 

    public static boolean isCancelPressed() {
        return current.isPressed(KeyCodes.CANCEL);
    }

    public static boolean isUpPressed() {
        return current.isPressed(KeyCodes.UP);
    }

    public static boolean isDownPressed() {
        return current.isPressed(KeyCodes.DOWN);
    }

    public void triggerSecondaryAction() {
        {
            // Passes the fixed arguments 1 and 2 to the engine's action handler.
            GameEngine.getInstance().handleAction(1, 2);
        }

    }

    public void initTitleMenu() {
        // Must run before setMode(5), which calls init on this menu.
        this.titleMenu = new MenuScene();
        this.titleMenu.loadAssets();

    }

    // ==================== UI初始化方法 ====================

    public void initResources() {
        scriptContext = new ScriptContext();
        scriptContext.reset();
        ScriptCommandDispatcher dispatcher = new ScriptCommandDispatcher(scriptContext);
        // The dispatcher is given the canvas so that script commands can act on it.
        dispatcher.canvas = this;
        scriptContext.setDispatcher(dispatcher);
    }

    public void setOverlay(byte type) {
        switch (type) {
            case 1: {
                overlay = optionsMenu;
                break;
            }
            case 2: {
                overlay = aboutMenu;
                break;
            }
            case 3: {
                overlay = helpMenu;
                break;
            }
            case 4: {
                overlay = exitMenu;
                break;
            }
            case 5: {
                overlay = creditsMenu;
                break;
            }
            case 6: {
                // Types 6, 7 and 9 build a new scene on each call; the other types reuse instances
                // from initMenus or the field initialisers.
                overlay = new ResetConfirmScene();
                break;
            }
            case 7: {
                overlay = new GuardScreen();
                break;
            }
            case 8: {
                overlay = loadingScene;
                setMode((byte)99);
                break;
            }
            case 9 : {
                overlay = new ConfirmSkipScene();
                break;
            }
            default:
                break;
        }
        // The chosen overlay is initialised immediately.
        overlay.init();

    }

    private Scene optionsMenu;
    private Scene helpMenu;
    private Scene aboutMenu;
    private Scene exitMenu;
    private Scene creditsMenu;

    public void initMenus() {
        CounterLabel wordLabel1 = new CounterLabel(5003003, 0);
        CounterLabel wordLabel2 = new CounterLabel(5003003, 3);
        optionsMenu = MenuScreen.createSelectMenu(wordLabel1, new CounterLabel(5003003, 4), wordLabel2,
                new CounterLabel(5003007, 0), new CounterLabel(5003007, 2));

        CounterLabel wordLabel3 = new CounterLabel(5003003, 1);
        helpMenu = MenuScreen.createPagedMenu(GameInfo.controlHelp, wordLabel3);

        CounterLabel wordLabel4 = new CounterLabel(5003003, 2);
        aboutMenu = MenuScreen.createTextMenu(GameInfo.copyrightInfo, wordLabel4);
        exitMenu = new ExitDialog();
    }

    public void flushData() {
        SoundManager.getInstance().resume();
        MidletHolder.getInstance().start();
    }

    public static Frame leftTouchArea;
    public static Frame rightTouchArea;
    public static Frame screenArea;

    private void initHitboxes() {
        // Each touch area is a 50-pixel square in a bottom corner. On a 240x320 screen, left sits
        // at (0,270) and right at (190,270).
        Frame l = new Frame(0, LayoutConstants.SCREEN_HEIGHT - 50, 50, 50);
        Frame r = new Frame(LayoutConstants.SCREEN_WIDTH - 50, LayoutConstants.SCREEN_HEIGHT - 50, 50, 50);
        // Mirrored layouts swap which corner counts as left and which as right.
        if (LayoutConstants.mirrored) {
            leftTouchArea = r;
            rightTouchArea = l;
        } else {
            leftTouchArea = l;
            rightTouchArea = r;
        }
        screenArea = new Frame(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
    }

	public static boolean isAreaTouched(Frame r, int id) {
		// Touch id 0 must be valid before its position is tested against the frame.
		if (!touch.isValidTouch(id))
			return false;
		return touch.isTouchedIn(r);
	}

    private Image backBuffer;
    private Graphics backGraphics;

    private void drawBackBuffer(Graphics g) {
        // Draw to backBuffer
        drawGameplay(backGraphics);
        // Draw to Screen
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private String promoUrl;
    public void openPromo() {
        promoUrl = "http://g.10086.cn/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID;";

        boolean asyncOpen = false;
        if (asyncOpen) {
            new Thread(new Runnable() {
                public void run() {
                    openUrl(promoUrl);
                }
            }).start();
        } else {
            openUrl(promoUrl);
        }
    }

    private void openUrl(String url) {
        // Any exception from the platform request is printed and swallowed, so the caller carries
        // on.
        try {
            if (url != null) {
                MIDlet midlet = MidletHolder.getInstance();
                midlet.platformRequest(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
