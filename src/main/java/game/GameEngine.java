/*
 * Singleton that runs map play. update() first advances the active screen (a Scene) and steps the
 * world only when no screen blocks it. The world step depends on state: 2 runs the map systems and
 * 35 hands control to SceneController. render() follows the same split and paints the live screen
 * last, on top. A map comes from a binary file "m<cellX>_<cellY>.gdf" read by loadMap, whose
 * header names the tile and object sheets that loadTiles needs, and startNewGame then wires the
 * camera follower, music and tasks. setCell moves to another cell by calling reset(), which tears
 * down world, dialogue, tiles and caches, and then shows a progress screen.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import anim.SceneController;
import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import app.tiledata.Board;
import framework.core.platform.image.TerrainMap;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import engine.core.view.Camera;
import framework.core.tile.TileMapLoader;
import framework.core.tile.TileOverlay;
import engine.core.view.Viewport;
import game.actor2.Actor;
import game.actor2.Hero;
import game.actor2.SpriteLayer;
import game.command.CommandFactory;
import game.data2.GameData;
import game.data2.ShopData;
import engine.core.system.display.Renderer;
import game.hud.HudLabels;
import game.hud.TextStyle;
import game.effect.EffectList;
import game.effect.EffectManager;
import game.effect.MessageBanner;
import game.effect.Popup;
import game.effect.ScrollNotice;
import game.world.Portal;
import quest.TaskManager;
import app.reward.OnlineTimeReward;
import scene.Scene;
import app.scene.ContinuePrompt;
import app.scene.GameScene;
import app.scene.MainMenu;
import app.scene.PlayScene;
import app.scene.ProgressScene;
import app.scene.SavePrompt;
import app.scene.SelectScene;
import app.scene.EffectScene;
import app.script.CommandExecutor;
import app.script.CommandQueue;
import app.ui.ShopScreen;

public class GameEngine {
	
	/**
	 * Created on the first getInstance call and kept for the rest of the run.
	 */
	private static GameEngine instance;
	
	/**
	 * 2 means map play (see isPlaying and isInGame), 35 gives update and paint to SceneController,
	 * and reset sets 0.
	 */
	private byte state;
	
	/**
	 * When true, renderWorld clears the screen after the tile layer, so only the objects, effects
	 * and UI drawn afterwards stay visible; reset sets it back to false.
	 */
	private boolean paused = false;
	
	/**
	 * One scene object reused by every startTransition call; each call reloads it with a new type.
	 */
	private GameScene transition = new GameScene((byte) 2);
	
	public byte levelSubType;
	
	public byte levelType;
	
	/**
	 * Read from the map file right after the names section; startNewGame applies it and pause
	 * freezes it.
	 */
	private MapHeader tileMap;
	
	/**
	 * Both names are set only when the names section's count short is positive; loadLevelData
	 * loads the script into the world whenever scriptName is non-null.
	 */
	private String dialogueName;
	
	private String scriptName;
	
	public StageMenu dialogue;
	
	public String mapTileName;
	
	public String mapObjectName;
	
	/**
	 * Row band for the tile overlay, read from the header: 0 and 0 means no overlay, and two
	 * negative values mean every row (see loadTiles).
	 */
	private short minRow;
	
	private short maxRow;
	
	public GameState tileView;
	
	private TileOverlay tileBuffer;
	
	public Viewport camera;
	
	/**
	 * Each table holds eight (dx, dy) pairs, one per frame, and initTileSets hands it to its
	 * Camera.
	 */
	public static final byte[][] frameOffsetsA;

	public static final byte[][] frameOffsetsB;
	
	public static final byte[][] frameOffsetsC;
	
	/**
	 * animA is also given to the tile view in initMap, so initTileSets has to run before initMap,
	 * as the constructor does.
	 */
	public static Camera animA;
	
	public static Camera animB;
	
	public static Camera animC;
	
	public CameraFollower cameraFollower;
	
	/**
	 * Current map cell, narrowed to byte by setCell; it forms the level file name and picks the
	 * music, and cellX 10 gets a solid background in renderWorld.
	 */
	public byte cellX;

	public byte cellY;
	
	/**
	 * Id of the portal that findActor looks up; enterArea sets it, and it is cleared once the hero
	 * arrives or a new game starts.
	 */
	private int selectedId;
	
	/**
	 * Taken from the target portal's width in enterArea, passed to the hero's playEvent when the
	 * target is the current cell, then zeroed.
	 */
	public static int pendingGold;

	/** Level range of the map's enemies that have no level of their own; set by the map header. */
	public int minLevel;

	public int maxLevel;
	
	public static MapData world;
	
	public Scene overlayScreen;
	
	public Scene screen;
	
	public Popup hud;
	
	public MessageBanner sprites;
	
	public CommandExecutor commandExecutor;
	
	public ScrollNotice effects;
	
	/**
	 * Rebuilt from the last section of each map file; handleInput starts it.
	 */
	public EffectList effectLayers;
	
	public BattleScreen menu;

	static {
		frameOffsetsA = new byte[][] { { 0, -2 }, { 0, 2 }, { 0, -2 },
				{ 0, 2 }, { 0, -2 }, { 0, 2 }, { 0, -2 }, { 0, 2 } };
		
		frameOffsetsB = new byte[][] { { -4, 0 }, { 0, 4 }, { 4, 0 },
				{ -4, -4 }, { -4, 0 }, { 0, 4 }, { 4, 0 }, { -4, -4 } };
		
		frameOffsetsC = new byte[][] { { -2, -2 }, { 2, 2 }, { 0, 2 },
				{ 0, -2 }, { 0, 2 }, { 0, -2 }, { 0, 2 }, { 0, -2 } };
	}

	{
		// The instance initializer runs before the constructor body; reset later swaps in a fresh
		// notice.
		effects = new ScrollNotice();
	}

	public static GameEngine getInstance() {
		if (instance == null) {
			instance = new GameEngine();
		}
		return instance;
	}

	/**
	 * initTileSets comes before initMap because initMap passes animA to the tile view.
	 */
	private GameEngine() {
		initTileSets();
		initMap();
		world = new MapData();
		sprites = new MessageBanner();
		commandExecutor = new CommandExecutor();
	}

	private byte getState() {
		return state;
	}

	/**
	 * The switch has only a default branch, so every value is stored as it is.
	 */
	public void setState(byte state) {
		switch (state) {
		default:
			this.state = state;
			return;
		}
	}

	/**
	 * releaseTileSets actually ticks the three Camera animations, so they advance only on frames
	 * that get past the screen check.
	 */
	public void update() {
		if (screen != null) {
			screen.update();
			if (screen.isFinished()) {
				screen = null;
			}
			// A screen that has just finished or blocks the game skips this frame's world update
			if (screen == null || screen.isBlocking()) {
				return;
			}
		}
		switch (state) {
		case 2:
			updateSystems();
			// Wander checks run only when no dialogue is up and the command queue is empty.
			if (isInGame()) {
				checkEvents();
			}
			break;
		case 35:
			SceneController.getInstance().update();
		}
		releaseTileSets();
	}

	/**
	 * In state 2 the world is drawn even beneath a screen, but the HUD labels appear only when no
	 * live screen sits above it.
	 */
	public void render(Graphics g) {
		switch (state) {
		default:
			break;
		case 2:
	      renderWorld(g);
	      if(isInGame()) {
	        if(screen == null || screen.isFinished()) {
	          renderOverlays(g);
	        }
	      }
	      break;
		case 35:
			SceneController.getInstance().paint(g);
		}
		if (screen != null && !screen.isFinished()) {
			screen.render(g);
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Reloads saved player data and then moves to the saved cell through handleAction, which
	 * resets the engine; a saved cell of (4, 1) while GameInfo.mode is 5 opens overlay 5 instead.
	 */
	public void restartLevel() {
		SaveManager.loadPlayerData();
		getInstance().handleAction(SaveManager.playerState.mapX,
				SaveManager.playerState.mapY);
	}

	private void updateSystems() {
		CommandQueue.getInstance().update();
		OnlineTimeReward.getInstance().update();
		updateWorld();
	}

	/**
	 * Both label checks run, so when both are done the right label's screen 12 (SelectScene)
	 * replaces screen 1 (overlayScreen, set by initOverlay).
	 */
	private void checkEvents() {
		if (world.hero.canWander()) {
			if (HudLabels.centerLeft.isDone()) {
				setScreen((byte) 1);
			}
			if (HudLabels.centerRight.isDone()) {
				setScreen((byte) 12);
			}
		}
	}

	private void renderOverlays(Graphics g) {
		HudLabels.centerRight.paint(g);
		HudLabels.centerLeft.paint(g);
	}

	/**
	 * Tasks and effects update first, then the player and objects, then the camera follow, and
	 * Actor.computeBounds runs last so it sees the camera after this frame's move.
	 */
	public void updateWorld() {
		TaskManager.getInstance().updateTasks();
		effectLayers.tick();
		ScreenFader.getInstance().updateEffect();
		updatePlayer();
		world.tickObjects();
		EffectManager.getInstance().tick();
		dialogue.updateAnim();
		world.tickEffects();
		updateEffects();
		cameraFollower.update();
		Actor.computeBounds(camera.getBounds());
	}

	public void renderWorld(Graphics g) {
		Renderer.clearScreen(g);
		// Cell x 10 is filled with 0xABCAE2 behind the tiles, while every other cell is just
		// cleared again.
		if (cellX == 10) {
			Renderer.fillBackground(g, 0xABCAE2);
		} else {
			Renderer.clearScreen(g);
		}
		tileView.render(g);
		if (paused) {
			Renderer.clearScreen(g);
		}
		world.paint(g);
		effectLayers.render(g);
		EffectManager.getInstance().render(g);
		// The skip hint is drawn for as long as scripted commands are queued.
		if (!CommandQueue.getInstance().isEmpty()) {
			GameCanvas.drawSkipHint(g);
		}
		ScreenFader.getInstance().render(g);
		renderUi(g);
	}

	/**
	 * While commands are queued, the menu and actors stay frozen and only the skip hint updates. A
	 * visible, ready dialogue stops the hero tick; otherwise the hero ticks only when
	 * world.hasBonus() is true.
	 */
	private void updatePlayer() {
		if (CommandQueue.getInstance().isEmpty()) {
			menu.update();
			Actor.updateAll(world.sprites);
		} else {
			GameCanvas.updateSkipHint();
		}
		if (dialogue.isVisible() && dialogue.isReady()) {
			return;
		}
		if (world.hasBonus()) {
			world.hero.tick();
		}
	}

	/**
	 * True only in state 2 with an empty command queue and no visible, ready dialogue.
	 */
	public boolean isInGame() {
		if (dialogue.isVisible() && dialogue.isReady()) {
			return false;
		}
		if (state == 2 && CommandQueue.getInstance().isEmpty()) {
			return true;
		}
		return false;
	}

	public void updateEffects() {
		effects.update();
		hud.update();
		sprites.update();
	}

	public void renderUi(Graphics g) {
		// The countdown is drawn 25 above the screen height.
		OnlineTimeReward.getInstance().drawCountdown(g,
				LayoutConstants.SCREEN_HEIGHT - 25);
		menu.render(g);
		dialogue.render(g);
		hud.render(g, LayoutConstants.hudY);
		sprites.render(g, 0);
		effects.render(g);
	}

	/**
	 * For example, cell (3, 1) loads m3_1.gdf from /r5.
	 */
	public void loadLevelData() {
		String fileName = levelFileName(cellX, cellY);
		loadMap(world, fileName);
		if (scriptName != null) {
			world.load(scriptName);
		}
	}

	/**
	 * Sections are read strictly in file order: header, names, map header, optional level type,
	 * extra, NPCs, sprites, effect list. Any exception is only printed, so a bad file
	 * leaves partly loaded state behind.
	 */
	private void loadMap(MapData data, String path) {
		try {
			DataInputStream dataStream = null;
			ByteArrayInputStream baseStream = null;
			ResourceLoader loader = new ResourceLoader("/r5");
			SpriteSheet sheet = loader.load(path);
			byte[] bytes = sheet.getBytes();
			baseStream = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(baseStream);
			readHeader(dataStream);
			readNames(dataStream);
			tileMap = new MapHeader();
			tileMap.read(dataStream);
			// A positive count short means a type byte and a subtype byte follow; otherwise
			// levelType and levelSubType keep their previous values.
			if (dataStream.readShort() > 0) {
				levelType = dataStream.readByte();
				levelSubType = dataStream.readByte();
			}
			data.readExtra(dataStream);
			data.readNpcs(dataStream);
			data.readSprites(dataStream);
			effectLayers = new EffectList();
			effectLayers.load(dataStream);
			dataStream.close();
			dataStream = null;
			baseStream = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A count short comes before the two UTF names; zero or less means the fields are left as they
	 * were.
	 */
	private void readNames(DataInputStream stream) throws Exception {
		if (stream.readShort() > 0) {
			dialogueName = stream.readUTF();
			scriptName = stream.readUTF();
		}
	}

	public void loadDialogue() {
		dialogue = new StageMenu();
		// A name ending in "null" leaves an empty StageMenu, so dialogue is still non-null after
		// this call.
		if (dialogueName.endsWith("null")) {
			return;
		}
		dialogue.loadStageList("/r13", dialogueName);
		dialogue.initPanel();
		dialogue.setCallback(TextStyle.font);
		dialogue.setTarget(TextStyle.getPalette().colors);
	}

	/**
	 * Resources are freed only when removePicker is true, but the reference and the name are
	 * dropped either way.
	 */
	private void release(boolean removePicker) {
		if (removePicker && dialogue != null) {
			dialogue.releaseResources();
		}
		dialogue = null;
		dialogueName = null;
	}

	public boolean hasFlag(int pickerId) {
		// The callback is set again before selectItem, so the selection uses the current TextStyle
		// font.
		dialogue.setCallback(TextStyle.font);
		return dialogue.selectItem(pickerId);
	}

	/**
	 * Tears down all map state (overlay, world, hero scene, cached resources, dialogue, sound and
	 * scene controller), then returns to state 0 and cell (0, 0). setCell writes the new cell only
	 * after this. System.gc only asks the VM to reclaim the dropped map data.
	 */
	private void reset() {
		effects = new ScrollNotice();
		paused = false;
		menu = null;
		clearTiles(true);
		world = new MapData();
		Hero.getInstance().clearScene();
		ResourceCache.clearAll();
		release(true);
		SoundManager.getInstance().pause();
		EffectManager.getInstance().update();
		cameraFollower = null;
		cellX = 0;
		cellY = 0;
		SceneController.getInstance().release();
		System.gc();
		setState((byte) 0);
	}

	/**
	 * For example, (2, 7) gives "m2_7.gdf".
	 */
	private static String levelFileName(int type, int index) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("m");
		buffer.append(type);
		buffer.append('_');
		buffer.append(index);
		buffer.append(".gdf");
		return buffer.toString();
	}

	private void initMap() {
		camera = new Viewport(0, 0, LayoutConstants.viewWidth,
				LayoutConstants.SCREEN_HEIGHT);
		tileView = new GameState(16, 16);
		tileView.setViewport(camera);
		tileView.setAnimations(animA);
		// Every Actor shares this same tile view through Actor.gameState.
		Actor.gameState = tileView;
	}

	/**
	 * The leading short is read and discarded, then come the sheet names that loadTiles uses and
	 * the overlay row band.
	 */
	private void readHeader(DataInputStream stream) throws Exception {
		stream.readShort();
		mapTileName = stream.readUTF();
		mapObjectName = stream.readUTF();
		minRow = stream.readShort();
		maxRow = stream.readShort();
	}

	/**
	 * Has to follow loadMap, which sets the sheet names and the row band.
	 */
	public void loadTiles() {
		ResourceLoader loader = new ResourceLoader("/r5");
		SpriteSheet[] sheets = loader.loadAll(new String[] { mapTileName,
				mapObjectName });
		TerrainMap grid = TerrainMap.create(sheets[0].getImage(), 16, 16);
		short[][][] data = TileMapLoader.load(sheets[1]);
		tileView.setTiles(grid, data);
		// No overlay when the band is 0 and 0 or when ORIENTATION is 18.
		if ((minRow == 0 && maxRow == 0)
				|| LayoutConstants.ORIENTATION == 18) {
			tileView.setOverlay(null);
		} else {
			int viewWidth = LayoutConstants.viewWidth;
			// Two negative values widen the band to every row; 20 rows, for example, give 0..19,
			// and the fields keep the widened values.
			if (minRow < 0 && maxRow < 0) {
				minRow = 0;
				maxRow = (short) (tileView.getRows() - 1);
			}
			// The overlay height is the band's pixel height capped at the screen height; rows 2..5
			// with a tile height of 16 give 4 * 16 = 64.
			int min = Math.min(
					(maxRow - minRow + 1) * tileView.getTileHeight(),
					LayoutConstants.SCREEN_HEIGHT);
			tileBuffer = new TileOverlay(viewWidth, min);
			tileView.setOverlay(tileBuffer);
			tileView.setRowRange(minRow, maxRow);
		}
	}

	private void clearTiles(boolean removePicker) {
		if (removePicker) {
			tileView.clearOverlay();
			tileBuffer = null;
		}
	}

	public void handleInput() {
		effectLayers.start();
	}

	private void initTileSets() {
		animA = new Camera(frameOffsetsA);
		animB = new Camera(frameOffsetsB);
		animC = new Camera(frameOffsetsC);
	}

	/**
	 * Runs once per frame from update and advances all three shared animations together.
	 */
	private void releaseTileSets() {
		animA.tick();
		animB.tick();
		animC.tick();
	}

	/**
	 * Enters the loaded map: state 2, input and fader reset, animations stopped, then a new
	 * follower is told to follow the hero and updated once before bounds and one systems update
	 * run. Track 0 of the cell's list plays with loop count -1, and EffectScene(2) becomes the
	 * screen. With no save record yet, startCutscene writes one.
	 */
	public void startNewGame() {
		setState((byte) 2);
		InputState.current.reset();
		ScreenFader.getInstance().reset();
		stopAnimations();
		selectedId = 0;
		cameraFollower = new CameraFollower(camera, tileView);
		world.hero.update();
		Hero.getInstance().refreshQueues();
		cameraFollower.follow(world.hero, true);
		cameraFollower.update();
		tileMap.apply();
		Actor.computeBounds(camera.getBounds());
		updateSystems();
		tileView.reset();
		String[] tracks = SoundManager.getInstance()
				.getMusicTracks(cellX, cellY);
		SoundManager.getInstance().playMusic(tracks[0], -1);
		TaskManager.getInstance().refreshTasks();
		screen = new EffectScene((byte) 2);
		screen.init();
		pendingGold = 0;
		if (!SaveManager.getHasRecord()) {
			startCutscene();
		}
	}

	public void pause() {
		tileMap.freeze();
		Hero.getInstance().loadMap();
		world.hero.onEnd();
	}

	public boolean isAt(int x, int y) {
		if (cellX == x && cellY == y) {
			return true;
		}
		return false;
	}

	/**
	 * Saving is allowed only in play state with no screen, no queued commands and no visible,
	 * ready dialogue.
	 */
	public boolean isReadyForSave() {
		if (!isInGame()) {
			return false;
		}
		if (getState() != 2) {
			return false;
		}
		if (screen != null) {
			return false;
		}
		return true;
	}

	/**
	 * All three animations are set to the same frame index. With playJingle, playSound gets
	 * animA's frame count times InputState.frameTicks, e.g. 8 frames at 50 gives 400.
	 */
	public void applyScroll(int frameIndex, boolean playJingle) {
		applyTileSet(animA, frameIndex);
		applyTileSet(animB, frameIndex);
		applyTileSet(animC, frameIndex);
		if (playJingle) {
			playSound(animA.getFrameCount() * InputState.frameTicks);
		}
	}

	public static void applyTileSet(Camera frameSet, int frameIndex) {
		frameSet.setFrame(frameIndex);
		frameSet.apply();
	}

	private void stopAnimations() {
		animA.stop();
		animB.stop();
		animC.stop();
	}

	/**
	 * Vibrates instead of playing audio, and only when SaveManager.musicEnabled is set.
	 */
	public static void playSound(int duration) {
		if (SaveManager.musicEnabled) {
			Vibrator.getInstance().vibrate(duration);
		}
	}

	/**
	 * Expects the type-14 object with selectedId to be a Portal, since the result is cast.
	 */
	private Portal findActor() {
		return (Portal) world.findObjectByType(14, selectedId);
	}

	/**
	 * Saves hero state and resets SaveManager.playerState before reading the portal, whose origin
	 * is the target cell. If the target is the current cell the event plays at once; otherwise
	 * state 35 jumps there through enterBattle, and other states show EffectScene(3) and leave
	 * selectedId set for the later lookup.
	 */
	public void enterArea(int targetId) {
		Hero.getInstance().saveState();
		SaveManager.playerState.reset();
		selectedId = targetId;
		Portal portal = findActor();
		int x = portal.getOriginX();
		int y = portal.getOriginY();
		pendingGold = portal.getWidth();
		MapData data = world;
		if (isAt(x, y)) {
			data.hero.playEvent(pendingGold);
			pendingGold = 0;
			selectedId = 0;
		} else {
			if (state == 35) {
				enterBattle();
			} else {
				screen = new EffectScene((byte) 3);
				screen.init();
			}
		}
	}

	public void onGameOver() {
		GameCanvas.getInstance().setMode((byte) 8);
		setState((byte) 2);
	}

	public void retry() {
		reset();
		GameCanvas.getInstance().setOverlay((byte) 8);
		CommandFactory.clear();
		OnlineTimeReward.getInstance().save();
	}

	/**
	 * Both parameters are a target cell (x, y). Cell (4, 1) while GameInfo.mode is 5 only opens
	 * overlay 5 and does not move. Every other call returns to the menu, drops queued commands and
	 * resets into the new cell.
	 */
	public void handleAction(int state, int selection) {
		if (state == 4 && selection == 1) {
			switch (GameInfo.mode) {
			case 5:
				GameCanvas.getInstance().setOverlay((byte) 5);
				return;
			default:
				break;
			}
		}
		GameCanvas.getInstance().returnToMenu();
		CommandQueue.getInstance().clear();
		setCell(state, selection);
	}

	/**
	 * Relies on the selectedId set by enterArea.
	 */
	public void enterBattle() {
		Portal portal = findActor();
		setCell(portal.getOriginX(), portal.getOriginY());
	}

	/**
	 * Marks that a save record exists and writes bag, player data and the reward timer, so later
	 * startNewGame calls skip this step.
	 */
	public void startCutscene() {
		Hero.getInstance().saveState();
		SaveManager.setHasRecord(true);
		SaveManager.saveHasRecord();
		SaveManager.saveBag();
		SaveManager.savePlayerData();
		OnlineTimeReward.getInstance().save();
	}

	public void startTransition(int type) {
		transition.loadLevel(type);
		transition.init();
		screen = getInstance().transition;
	}

	public void openDialog() {
		// Track 1 of the cell's list (always "die.mid") plays with loop count 1 before
		// EffectScene(4) opens.
		SoundManager.getInstance().playMusic(SoundManager.getInstance().getMusicTracks(cellX, cellY)[1], 1);
		screen = new EffectScene((byte) 4);
		screen.init();
	}

	public void initOverlay() {
		overlayScreen = new MainMenu();
	}

	public void openMainMenu() {
		screen = new EffectScene((byte) 3);
		screen.init();
	}

	/**
	 * reset zeroes cellX and cellY, so the new cell has to be written after it.
	 */
	private void setCell(int x, int y) {
		reset();
		cellX = (byte) x;
		cellY = (byte) y;
		setScreen((byte) 6);
	}

	/**
	 * Only ids 1, 2, 4, 6, 8 and 12 map to a scene, and applyScreen calls init on the result, so
	 * callers pass one of these. Id 1 also needs initOverlay to have run first.
	 */
	public void setScreen(byte screenId) {
		Scene scene = null;
		switch (screenId) {
		case 1:
			scene = overlayScreen;
			break;
		case 2:
			scene = new PlayScene();
			break;
		case 4:
			scene = new ContinuePrompt();
			break;
		case 6:
			scene = new ProgressScene();
			break;
		case 8:
			scene = new SavePrompt();
			break;
		case 12:
			scene = new SelectScene();
			break;
		default:
			break;
		}
		applyScreen(scene);
	}

	public void applyScreen(Scene scene) {
		screen = scene;
		screen.init();
	}

	public void openShop(int shopId) {
		ShopData data = GameData.getShop(shopId);
		// The shop singleton is reused, and its item list is loaded before init.
		ShopScreen.getInstance().loadItems(data.itemIds);
		screen = ShopScreen.getInstance();
		screen.init();
	}

	public void clearStatus(int cellX, int cellY, int side) {
		SpriteLayer sprite = findSprite(cellX, cellY, side);
		if (sprite != null) {
			sprite.setSecondary(null);
		}
	}

	public void clearEffect(int cellX, int cellY, int side) {
		SpriteLayer sprite = findSprite(cellX, cellY, side);
		if (sprite != null) {
			sprite.setPrimary(null);
		}
	}

	/**
	 * The cached sprite set 5010002, moved to index, becomes the actor's primary layer;
	 * applyStatus uses set 5010001 as the secondary layer instead.
	 */
	public void applyEffect(int cellX, int cellY, int side, int index) {
		SpriteLayer sprite = findSprite(cellX, cellY, side);
		if (sprite != null) {
			Board board = ResourceCache.getSpriteSetById(5010002);
			board.setPos(index);
			sprite.setPrimary(board);
		}
	}

	public void applyStatus(int cellX, int cellY, int side, byte statusId) {
		SpriteLayer sprite = findSprite(cellX, cellY, side);
		if (sprite != null) {
			Board board = ResourceCache.getSpriteSetById(5010001);
			board.setPos(statusId);
			sprite.setSecondary(board);
		}
	}

	/**
	 * Returns null when no actor sits at (cellX, cellY, side), so the four callers above then do
	 * nothing.
	 */
	private SpriteLayer findSprite(int cellX, int cellY, int side) {
		SpriteLayer sprite = null;
		Actor actor = world.findObject(cellX, cellY, side);
		if (actor != null) {
			sprite = actor.getLayer();
		}
		return sprite;
	}

	public boolean isCheatEnabled() {
		return false;
	}

	public boolean isPlaying() {
		return state == 2;
	}
}
