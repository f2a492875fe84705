package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.dialog.ResetConfirmScene;
import app.scene.MainMenu;
import app.scene.PlayScene;
import app.scene.ProgressScene;
import app.scene.SavePrompt;
import app.scene.SelectScene;
import app.ui.TaskListScreen;
import app.ui.StatusScreen;
import quest.TaskManager;
import app.script.CommandQueue;
import app.ui.GridCell;
import app.ui.InventoryManager;
import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import f.a.b.collections.ArrayUtil;
import game.actor.Npc;
import game.actor2.Hero;
import game.effect.ImageEffect;
import game.world.Shelter;
import game.world.Switcher;
import quest.TaskScreen;

/** The world from the title: new game, walking, NPCs, talk, portal, map objects, saving, the map viewer, the level picker. */
public class WorldTest {

	static GameEngine e;
	static Hero hero;

	@BeforeClass
	public static void boot() {
		TestFrames.boot();
		e = GameEngine.getInstance();
		hero = Hero.getInstance();
	}

	@AfterClass
	public static void toTitle() {
		TestFrames.title();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++)
			TestFrames.frame();
	}

	/** Holds a key down for n frames. */
	static void hold(long key, int n) {
		for (int i = 0; i < n; i++) {
			// Pressed again before each frame; the release frame after the loop means hold(key, n)
			// runs n + 1 frames.
			InputState.current.press(key);
			TestFrames.frame();
		}
		InputState.current.release(key);
		TestFrames.frame();
	}

	/** The level loader: its steps, then any key; then frames until its opening transition is over. */
	static void enter() {
		assertTrue(e.screen instanceof ProgressScene);
		frames(12);
		// Still the loader after 12 frames: it waits for a key before loading.
		assertTrue(e.screen instanceof ProgressScene);
		TestFrames.press(KeyCodes.FIRE);
		// Up to 60 frames for the opening transition to clear the screen.
		for (int i = 0; i < 60 && e.screen != null; i++)
			TestFrames.frame();
		assertNull(e.screen);
	}

	/** Title (no save) → 开始游戏, the cell loads, the story is skipped with its hint. */
	static void newGame() {
		TestFrames.title();
		TestFrames.canvas.setOverlay((byte) 6);
		enter();
		assertFalse(CommandQueue.getInstance().isEmpty());
		// Skip and then OK end the queued story, so the game is playable at once.
		TestFrames.press(KeyCodes.SKIP);
		TestFrames.press(KeyCodes.KEY_OK);
		for (int i = 0; i < 100 && !CommandQueue.getInstance().isEmpty(); i++)
			TestFrames.frame();
		assertTrue(e.isInGame());
	}

	static int count(int id) {
		Vector cells = InventoryManager.getInstance().findItems(id);
		int n = 0;
		for (int i = 0; i < cells.size(); i++)
			n += ((GridCell) cells.elementAt(i)).getCount();
		return n;
	}

	static Npc npc(int key) {
		return (Npc) GameEngine.world.findObject(12, 0, key);
	}

	@Test
	public void newGameStartsAtOnceWithoutASaveAutosavesAndWipesWhenThereIsOne() {
		TestFrames.title();
		TestFrames.canvas.setOverlay((byte) 6);
		assertTrue(TestFrames.overlay().isFinished());
		enter();
		assertEquals(1, e.cellX);
		assertEquals(2, e.cellY);
		assertEquals(150, hero.getX());
		assertEquals(170, hero.getY());
		// the first entry saved at once; the story (script 3001) plays over the map
		assertTrue(SaveManager.getHasRecord());
		assertNotNull(ArrayUtil.readRecord("playerData"));
		assertFalse(CommandQueue.getInstance().isEmpty());
		// 150 frames bring the story to its first dialogue page; two pages follow.
		frames(150);
		assertTrue(e.dialogue.isVisible());
		TestFrames.press(KeyCodes.KEY_OK);
		assertTrue(e.dialogue.isVisible());
		TestFrames.press(KeyCodes.KEY_OK);
		frames(60);
		assertTrue(CommandQueue.getInstance().isEmpty());
		assertEquals(1, SaveManager.playerState.getEventState(1));
		int x = hero.getX();
		hold(KeyCodes.RIGHT, 10);
		// Worked numbers: at least 40 pixels over 10 pressed frames is at least 4 pixels a frame.
		assertTrue(hero.getX() - x >= 40); // at the pace he had before the story walked him
		// with a save it asks; yes wipes the records and starts again, the story with it
		TestFrames.canvas.setOverlay((byte) 6);
		assertTrue(TestFrames.overlay() instanceof ResetConfirmScene);
		assertFalse(TestFrames.overlay().isFinished());
		TestFrames.press(KeyCodes.KEY_OK);
		assertEquals(0, SaveManager.playerState.getEventState(1));
		assertEquals(50, count(7001)); // the bag as a first game's
		enter();
		assertFalse(CommandQueue.getInstance().isEmpty());
	}

	/** Holds a key until the hero stops: he went that way, and a last hold moves him no more. */
	static void walk(long key) {
		int x = hero.getX(), y = hero.getY();
		hold(key, 100);
		// Asserts he moved at all, then that a further 5-frame hold moves him no more.
		assertTrue(hero.getX() != x || hero.getY() != y);
		x = hero.getX();
		y = hero.getY();
		hold(key, 5);
		assertEquals(x, hero.getX());
		assertEquals(y, hero.getY());
	}

	@Test
	public void theHeroWalksFourWaysToTheWallsAndTheCameraFollowsToTheEdges() {
		newGame();
		assertTrue(hero.isActive());
		int x = hero.getX();
		hold(KeyCodes.RIGHT, 10);
		assertTrue(hero.getX() > x);
		// The camera keeps the hero at x 120, half the 240-pixel screen width.
		assertEquals(hero.getX() - 120, e.camera.getX());
		walk(KeyCodes.LEFT);
		assertEquals(0, e.camera.getX());
		walk(KeyCodes.DOWN);
		// 96 is the 416-pixel map height less the 320-pixel screen: the camera stops at the bottom
		// edge.
		assertEquals(416 - 320, e.camera.getY());
		walk(KeyCodes.RIGHT);
		// 272 is the 512-pixel map width less the 240-pixel screen.
		assertEquals(512 - 240, e.camera.getX());
		hold(KeyCodes.LEFT, 10); // off the portal's column
		walk(KeyCodes.UP);
		assertEquals(0, e.camera.getY());
	}

	@Test
	public void npcsWanderTheirWaypointsAndTheWeatherDraws() {
		newGame();
		Npc head = npc(1);
		int min = 999, max = 0;
		for (int i = 0; i < 300; i++) {
			TestFrames.frame();
			min = Math.min(min, head.getX());
			max = Math.max(max, head.getX());
			// The head NPC stays on y 120 and over 300 frames reaches both ends of its path, x 120
			// and 180.
			assertEquals(120, head.getY());
		}
		assertEquals(120, min);
		assertEquals(180, max);
		Vector weather = (Vector) TestFrames.get(e.effectLayers, "items");
		assertTrue(weather.elementAt(0) instanceof ImageEffect);
		assertNotNull(TestFrames.get(weather.elementAt(0), "sprite"));
	}

	@Test
	public void talkingToTheNpcShowsThePagedDialogueWithItsPortrait() {
		newGame();
		hero.setPosition(150, 140);
		TestFrames.press(KeyCodes.FIRE);
		assertSame(TaskScreen.getInstance(), e.screen);
		// its menu: 商店, the task, 聊天 (last)
		TestFrames.press(KeyCodes.UP);
		TestFrames.press(KeyCodes.KEY_OK);
		assertTrue(e.dialogue.isVisible());
		assertNotNull(TestFrames.get(e.dialogue, "sprite"));
		assertEquals("最近村外不太平，", e.dialogue.getList().getSelection().lines[0]);
		TestFrames.press(KeyCodes.KEY_OK);
		assertEquals("多带些金创药。", e.dialogue.getList().getSelection().lines[0]);
		TestFrames.press(KeyCodes.KEY_OK);
		assertFalse(e.dialogue.isVisible());
		assertTrue(e.isInGame());
	}

	@Test
	public void thePortalChangesTheCellAndTheGateMovesTheWalkRegion() {
		newGame();
		toTheRoad();
		assertEquals(400, e.tileView.getMaxX());
		// the 村庄 portal before the gate leads back to entry 3 of (1,2)
		leaveBy(KeyCodes.LEFT);
		toTheRoad();
		hold(KeyCodes.RIGHT, 120);
		// Past the gate the walk region is 352 to 752, still 400 wide.
		assertEquals(352, e.tileView.getMinX());
		assertEquals(752, e.tileView.getMaxX());
		// one way: walking back stops at the gate, which does not fire again
		walk(KeyCodes.LEFT);
		// He stops at x 360, just inside the region's new left edge of 352.
		assertEquals(360, hero.getX());
		hold(KeyCodes.RIGHT, 20);
		walk(KeyCodes.LEFT);
		assertEquals(352, e.tileView.getMinX());
		// and the 村庄 portal past the gate leads there too
		leaveBy(KeyCodes.RIGHT);
	}

	/** Walks one way until a portal opens the level loader, then through it. */
	static void toTheLoader(long key) {
		for (int i = 0; i < 200 && !(e.screen instanceof ProgressScene); i++)
			hold(key, 1);
		enter();
	}

	/** From the village's 山道 portal to entry 2 of (1,3). */
	static void toTheRoad() {
		hero.setPosition(460, 208);
		toTheLoader(KeyCodes.RIGHT);
		assertEquals(3, e.cellY);
		assertEquals(56, hero.getX());
		assertEquals(200, hero.getY());
	}

	/** Walks one way onto a 村庄 portal of (1,3), which loads entry 3 of (1,2). */
	static void leaveBy(long key) {
		toTheLoader(key);
		assertEquals(2, e.cellY);
		assertEquals(456, hero.getX());
		assertEquals(208, hero.getY());
	}

	@Test
	public void theHeroRegainsHpAndMpByHisRegenerationStats() {
		newGame();
		assertTrue(hero.actionTable.getStat(12) > 0 && hero.actionTable.getStat(13) > 0);
		hero.onEvent(20);
		hero.onSelect(20);
		int hp = hero.getDefaultValue(), mp = hero.getExtraC();
		frames(60);
		// Sixty frames add the rate twice: a rate of 3 lifts HP by 6.
		assertEquals(hp + 2 * hero.actionTable.getStat(12), hero.getDefaultValue());
		assertEquals(mp + 2 * hero.actionTable.getStat(13), hero.getExtraC());
	}

	@Test
	public void theShelterBlocksTakesThreeHitsAndDropsItsPackage() {
		newGame();
		Shelter shelter = (Shelter) GameEngine.world.findObjectByType(23, 1);
		// The shelter's tile (14, 16) is 1 while it stands and 0 once it is done.
		assertEquals(1, e.tileView.getCell(14, 16));
		Switcher switcher = (Switcher) GameEngine.world.findObjectByType(17, 1);
		assertEquals(0, switcher.board.getPos());
		assertFalse(GameEngine.world.activeObjects.contains(GameEngine.world.findObjectByType(22, 1)));
		int hides = count(7003);
		hero.setPosition(248, 300);
		hold(KeyCodes.UP, 1);
		for (int i = 0; i < 12 && !shelter.isDone(); i++)
			TestFrames.press(KeyCodes.FIRE);
		assertTrue(shelter.isDone());
		assertEquals(0, e.tileView.getCell(14, 16));
		frames(40);
		// After 40 frames the dropped package has added one item 7003.
		assertEquals(hides + 1, count(7003));
	}

	@Test
	public void theSavePointSavesAndContinueRestoresTheCellAfterARestart() {
		newGame();
		TaskManager.getInstance().startTask(1);
		for (int i = 0; i < 20 && !e.isInGame(); i++)
			TestFrames.press(KeyCodes.KEY_OK);
		hero.setPosition(60, 230);
		TestFrames.press(KeyCodes.FIRE);
		assertTrue(e.screen instanceof SavePrompt);
		TestFrames.press(KeyCodes.KEY_OK);
		assertNull(e.screen);
		assertEquals(60, SaveManager.playerState.savedX);
		// to the next cell, then 返回菜单: the loader reads the records again, as at a fresh start
		toTheRoad();
		e.retry();
		// The in-memory player and task state is cleared, so what the loader restores can only
		// come from the records.
		SaveManager.playerState = new game.actor2.PlayerData();
		TaskManager.getInstance().reset();
		for (int i = 0; i < 30 && TestFrames.canvas.getMode() != 5; i++)
			TestFrames.frame();
		// Overlay 7 continues from the save instead of starting a new game.
		TestFrames.canvas.setOverlay((byte) 7);
		enter();
		assertEquals(2, e.cellY);
		assertEquals(60, hero.getX());
		assertEquals(230, hero.getY());
		// the quest log came back with the player data
		assertEquals(1, TaskManager.getInstance().getActiveTasks().size());
	}

	@Test
	public void theMapViewerPansZoomsAndCloses() {
		newGame();
		TestFrames.press(KeyCodes.KEY_SELECT);
		PlayScene viewer = (PlayScene) e.screen;
		engine.core.system.geom.Frame pan = (engine.core.system.geom.Frame) TestFrames.get(viewer, "hud");
		TestFrames.press(KeyCodes.KEY_RIGHT);
		TestFrames.press(KeyCodes.KEY_DOWN);
		// the key moves it, and the arrow label of that key again as its blink ends
		assertEquals(20, pan.x);
		assertEquals(20, pan.y);
		KeyState map = (KeyState) TestFrames.get(viewer, "map");
		for (int i = 0; i < 4; i++)
			TestFrames.press(KeyCodes.KEY_SELECT);
		// Four Select presses reach zoom 12, and OK then steps it down to 11.
		assertEquals(12, map.getZoom());
		assertTrue(map.isLabelShown());
		TestFrames.press(KeyCodes.KEY_OK);
		assertEquals(11, map.getZoom());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertNull(e.screen);
	}

	@Test
	public void withTheDebugSwitchTheLoaderOpensTheLevelPickerWhichLoadsTheCell() {
		GameInfo.debugEnabled = true;
		for (int small = 2; small <= 3; small++) {
			e.retry();
			for (int i = 0; i < 500 && TestFrames.canvas.getMode() != 22; i++)
				TestFrames.frame();
			// The same three presses select small level 2 and then 3, so the picker keeps its
			// position from the previous round.
			TestFrames.press(KeyCodes.DOWN);
			TestFrames.press(KeyCodes.RIGHT);
			TestFrames.press(KeyCodes.UP);
			LevelManager picker = LevelManager.getInstance();
			assertEquals(1, picker.bigLevel);
			assertEquals(small, picker.smallLevel);
			TestFrames.press(KeyCodes.KEY_OK);
			// Mode 8 follows the picker's OK; the level loader then runs as usual.
			assertEquals(8, TestFrames.canvas.getMode());
			enter();
			assertEquals(1, e.cellX);
			assertEquals(small, e.cellY);
		}
		GameInfo.debugEnabled = false;
	}

	/** The centre labels: the left soft key opens the game menu, the right one the function ring. */
	@Test
	public void theSoftKeysOpenTheGameMenuAndTheFunctionRing() {
		newGame();
		TestFrames.press(KeyCodes.KEY_OK);
		assertTrue(e.screen instanceof MainMenu);
		// 继续游戏
		TestFrames.press(KeyCodes.KEY_OK);
		frames(2);
		assertNull(e.screen);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertTrue(e.screen instanceof SelectScene);
	}

	/** The function ring turns with left/right and opens 属性 (status) and 任务 (the active tasks). */
	@Test
	public void theRingTurnsAndOpensTheStatusAndTheQuestLog() {
		newGame();
		TaskManager.getInstance().startTask(1);
		// its accept script talks first
		for (int i = 0; i < 20 && !e.isInGame(); i++)
			TestFrames.press(KeyCodes.KEY_OK);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		SelectScene ring = (SelectScene) e.screen;
		frames(12);
		int from = ((Integer) TestFrames.get(ring, "selectedIndex")).intValue();
		TestFrames.press(KeyCodes.KEY_RIGHT);
		TestFrames.press(KeyCodes.KEY_RIGHT);
		// The ring has 5 entries and wraps: two steps right from index 4 land on 1.
		assertEquals((from + 2) % 5, ((Integer) TestFrames.get(ring, "selectedIndex")).intValue());
		TestFrames.press(KeyCodes.KEY_LEFT);
		TestFrames.press(KeyCodes.KEY_LEFT);
		// Index 2 is the task list and index 0 the status screen.
		for (int i = from; i != 2; i = (i + 1) % 5)
			TestFrames.press(KeyCodes.KEY_RIGHT);
		TestFrames.press(KeyCodes.KEY_OK);
		assertTrue(e.screen instanceof TaskListScreen);
		assertEquals(1, ((Object[]) TestFrames.get(e.screen, "stages")).length);
		TestFrames.press(KeyCodes.KEY_OK);
		// Opening a task switches the screen to mode 2.
		assertEquals(2, ((Byte) TestFrames.get(e.screen, "mode")).byteValue());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		frames(2);
		assertNull(e.screen);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		ring = (SelectScene) e.screen;
		frames(12);
		for (int i = ((Integer) TestFrames.get(ring, "selectedIndex")).intValue(); i != 0; i = (i + 1) % 5)
			TestFrames.press(KeyCodes.KEY_RIGHT);
		TestFrames.press(KeyCodes.KEY_OK);
		assertTrue(e.screen instanceof StatusScreen);
	}
}
