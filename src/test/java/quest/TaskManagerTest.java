package quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.script.CommandQueue;
import app.ui.GridCell;
import app.ui.InventoryManager;
import app.ui.ShopScreen;
import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import game.GameEngine;
import game.MapData;
import game.TestFrames;
import game.actor.FollowAi;
import game.actor.Npc;
import game.actor2.Hero;
import game.hud.HudLabels;

/** Tasks 1 (kill three of enemy kind 2, id 1) and 2 (bring two 7003) of /r15/TaskData.std. */
public class TaskManagerTest {
	/**
	 * Shared by every test; reset clears it before each one.
	 */
	static TaskManager tasks;

	@BeforeClass
	public static void boot() {
		TestFrames.boot();
		// The hero is placed in the world before the task manager is fetched.
		GameEngine.world.hero = Hero.getInstance();
		tasks = TaskManager.getInstance();
	}

	@Before
	public void reset() {
		tasks.reset();
		InventoryManager.getInstance().init();
		// The queue is cleared so commands queued by an earlier test's accept script do not count
		// here.
		CommandQueue.getInstance().clear();
	}

	private static MissionState active(int i) {
		return (MissionState) tasks.getActiveTasks().elementAt(i);
	}

	private static void kill(int kind, int id) {
		FollowAi enemy = new FollowAi();
		// Kind and id are matched against the objective of task 1, which is kind 2, id 1.
		enemy.item.kind = (byte) kind;
		enemy.item.itemId = (short) id;
		tasks.applyEvent(enemy);
	}

	private static void bring(int itemId, int count) {
		InventoryManager.getInstance().addItem(MapData.createSprite(itemId), count);
		// The task counts are refreshed with updateTasks after the items are added.
		tasks.updateTasks();
	}

	/** Accepting adds the task once and runs its accept script (1001 queues a talk). */
	@Test
	public void acceptAddsTheTaskOnce() {
		tasks.startTask(1);
		tasks.startTask(1);
		assertEquals(1, tasks.getActiveTasks().size());
		// State 2 is in progress and state 3 is ready to hand in.
		assertEquals(2, active(0).getState());
		assertFalse(CommandQueue.getInstance().isEmpty());
	}

	/** Kills of the objective's enemy count; the third makes the task ready; hand-in pays and completes it. */
	@Test
	public void killsCountAndHandInCompletes() {
		tasks.startTask(1);
		MissionState m = active(0);
		// Id 2 is not the objective's enemy and is not counted, which leaves progress at 2 after
		// the next two kills.
		kill(2, 2);
		kill(2, 1);
		kill(2, 1);
		assertEquals(2, m.progress[0]);
		assertEquals(2, m.getState());
		kill(2, 1);
		assertEquals(3, m.getState());
		// replayQueue holds the hero's gold; hand-in pays 100 and gives two 7001.
		int gold = Hero.getInstance().replayQueue.getValue();
		m.complete();
		assertEquals(gold + 100, Hero.getInstance().replayQueue.getValue());
		assertTrue(tasks.isCompleted(1));
		assertEquals(0, tasks.getActiveTasks().size());
		assertEquals(2, InventoryManager.getInstance().countItems(7001, 0));
	}

	/** Items count up; a task whose items were used up cannot be handed in; hand-in takes them. */
	@Test
	public void handInNeedsTheItems() {
		tasks.startTask(2);
		MissionState m = active(0);
		bring(7003, 1);
		assertEquals(1, m.itemCounts[0]);
		assertEquals(2, m.getState());
		bring(7003, 1);
		assertEquals(3, m.getState());
		Vector cells = InventoryManager.getInstance().findItemsInRange(7003, 0);
		((GridCell) cells.elementAt(0)).setCount(1);
		new QuestScreen(false).show(m);
		assertEquals(2, m.getState());
		bring(7003, 1);
		assertEquals(3, m.getState());
		m.complete();
		// Hand-in takes both 7003 and gives one 8101.
		assertEquals(0, InventoryManager.getInstance().countItems(7003, 0));
		assertEquals(1, InventoryManager.getInstance().countItems(8101, 0));
		assertTrue(tasks.isCompleted(2));
	}

	/** Load restores the saved tasks only: later completions go, an unknown task is skipped. */
	@Test
	public void saveAndLoad() throws Exception {
		tasks.startTask(2);
		tasks.startTask(1);
		kill(2, 1);
		// The save holds task 1 active with progress 1 and task 2 completed.
		tasks.completeTask(2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		tasks.save(new DataOutputStream(bytes));
		// These changes come after the save and must all be undone by the load.
		tasks.startTask(2);
		tasks.completeTask(2);
		tasks.completeTask(1);
		byte[] saved = bytes.toByteArray();
		tasks.load(new DataInputStream(new ByteArrayInputStream(saved)));
		assertEquals(1, tasks.getActiveTasks().size());
		assertEquals(1, active(0).progress[0]);
		assertTrue(tasks.isCompleted(2));
		assertFalse(tasks.isCompleted(1));
		saved[3] = 99; // the first active task's key: 1 -> 99
		// Task 99 is not in the table, so its entry is skipped while the completion of task 2 is
		// still restored.
		tasks.load(new DataInputStream(new ByteArrayInputStream(saved)));
		assertEquals(0, tasks.getActiveTasks().size());
		assertTrue(tasks.isCompleted(2));
	}

	/** Talking to an NPC: Npc.exit runs its script and opens its menu; frames until it has drawn the list. */
	private static TaskScreen talkTo(int key, int script) {
		Npc npc = new Npc();
		npc.item.itemId = (short) key;
		npc.type2 = 2;
		npc.effectId = script;
		npc.exit();
		assertSame(TaskScreen.getInstance(), GameEngine.getInstance().screen);
		// Three idle frames let the menu draw its list before any key is pressed.
		for (int i = 0; i < 3; i++)
			press(0);
		return TaskScreen.getInstance();
	}

	/** Presses the keys for a frame, then runs frames of the labels and the menu. */
	private static void press(long keys) {
		InputState.current.press(keys);
		// The keys are held for the first frame only, because they are released after its
		// endFrame, so they count as a single press.
		for (int i = 0; i < 20; i++) {
			HudLabels.updateAll();
			GameEngine.getInstance().screen.update();
			GameEngine.getInstance().screen.render(Image.createImage(240, 320).getGraphics());
			InputState.endFrame();
			InputState.current.release(keys);
		}
	}

	/** NPC 1's menu lists its shop, its task and its talk; the task is accepted from it. */
	@Test
	public void npcMenuOffersTheTask() {
		// The refresh makes task 1 available to NPC 1's menu.
		tasks.refreshTasks();
		TaskScreen menu = talkTo(1, 2001);
		// Down moves from the shop to the task; OK opens it, and the second OK accepts it.
		press(KeyCodes.DOWN);
		press(KeyCodes.KEY_OK);
		press(KeyCodes.KEY_OK);
		assertTrue(menu.isFinished());
		assertEquals(1, tasks.getActiveTasks().size());
		talkTo(1, 2001);
		// The shop is the first entry.
		press(KeyCodes.KEY_OK);
		assertSame(ShopScreen.getInstance(), GameEngine.getInstance().screen);
	}

	/** A menu with no entries opens, ignores confirm and closes. */
	@Test
	public void emptyMenu() {
		// NPC key 7 with script 0 gives a menu with no entries.
		TaskScreen menu = talkTo(7, 0);
		press(KeyCodes.KEY_OK);
		assertFalse(menu.isFinished());
		press(KeyCodes.KEY_CANCEL);
		assertTrue(menu.isFinished());
	}
}
