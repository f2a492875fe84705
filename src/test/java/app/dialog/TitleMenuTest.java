/*
 * Drives the title menu with key presses through TestFrames, one test per choice. The title is
 * opened once for the class and its cursor is never reset, so the static index at carries the
 * cursor from test to test, and each test must end back on the title with no overlay.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import dialog.ExitDialog;
import engine.core.base.menu.MenuModel;
import engine.core.system.input.KeyCodes;
import game.GameInfo;
import game.SaveManager;
import game.TestFrames;
import game.list.Cursor;
import scene.Scene;
import support.Host;

/** The title menu's choices, cursor moved with the direction keys, chosen with the left soft key. */
public class TitleMenuTest {

	/** Title cursor index; the choices are 开始 继续 更多 设置 帮助 关于 退出 (no save yet). */
	private static int at;

	@BeforeClass
	public static void title() {
		TestFrames.title();
	}

	/**
	 * Presses RIGHT or LEFT once per step from the remembered index, e.g. three LEFTs to go from 4
	 * to 1, then confirms with OK.
	 */
	private static void choose(int index) {
		for (; at < index; at++)
			TestFrames.press(KeyCodes.KEY_RIGHT);
		for (; at > index; at--)
			TestFrames.press(KeyCodes.KEY_LEFT);
		TestFrames.press(KeyCodes.KEY_OK);
	}

	/**
	 * The lines of the current overlay's page, read from its field named list.
	 */
	private static String[] page() {
		return ((MenuModel) TestFrames.get(TestFrames.overlay(), "list")).items;
	}

	@Test
	public void helpIsPagedWithLeftAndRightAndClosesOnTheBackKey() {
		choose(4);
		assertTrue(TestFrames.overlay() instanceof MenuScreen);
		assertEquals(GameInfo.controlHelp[0], page());
		TestFrames.press(KeyCodes.KEY_RIGHT);
		assertEquals(GameInfo.controlHelp[1], page());
		// Two LEFTs from page 1 must end on page 0: paging stops at the first page instead of
		// wrapping.
		TestFrames.press(KeyCodes.KEY_LEFT);
		TestFrames.press(KeyCodes.KEY_LEFT);
		assertEquals(GameInfo.controlHelp[0], page());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertNull(TestFrames.overlay());
	}

	@Test
	public void aboutScrollsTheCopyrightText() {
		choose(5);
		MenuModel text = (MenuModel) TestFrames.get(TestFrames.overlay(), "list");
		assertEquals(GameInfo.copyrightInfo, text.items);
		int scroll = text.scroll;
		// One idle frame must lower the scroll value, so the text moves on its own.
		TestFrames.frame();
		assertTrue(text.scroll < scroll);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertNull(TestFrames.overlay());
	}

	@Test
	public void exitRefusedReturnsToTheTitle() {
		choose(6);
		assertTrue(TestFrames.overlay() instanceof ExitDialog);
		// 否 is drawn on the left: the left soft key refuses.
		TestFrames.press(KeyCodes.SOFT_LEFT);
		assertNull(TestFrames.overlay());
		assertEquals(5, TestFrames.canvas.getMode());
	}

	@Test
	public void continueWithoutASaveWaitsOnItsMessage() {
		choose(1);
		assertTrue(TestFrames.overlay() instanceof GuardScreen);
		// The message outlasts a frame; only OK closes it.
		TestFrames.frame();
		assertTrue(TestFrames.overlay() instanceof GuardScreen);
		TestFrames.press(KeyCodes.KEY_OK);
		assertNull(TestFrames.overlay());
	}

	@Test
	public void moreGamesHandsTheUrlToTheMidlet() {
		// Cleared so the check sees only what this choice hands over.
		Host.requestedUrl = null;
		choose(2);
		assertTrue(Host.requestedUrl.startsWith("http://g.10086.cn/gamecms/go/jpgd"));
	}

	@Test
	public void optionsAreSavedToTheOptionStoreAndReadBack() {
		choose(3);
		Scene options = TestFrames.overlay();
		if (((Cursor) TestFrames.get(options, "selector")).getIndex() != 0)
			TestFrames.press(KeyCodes.KEY_UP);
		boolean vibration = ((Boolean) TestFrames.get(options, "toggled")).booleanValue();
		int level = ((Byte) TestFrames.get(options, "level")).byteValue();
		// HINT flips row 0, DOWN moves to row 1 and HINT there steps the level; CANCEL closes the
		// screen.
		TestFrames.press(KeyCodes.HINT);
		TestFrames.press(KeyCodes.KEY_DOWN);
		TestFrames.press(KeyCodes.HINT);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertNull(TestFrames.overlay());
		// Both fields are first set away from the saved values, so the asserts pass only if
		// loadOptions restores them; e.g. level 5 wraps to 0 and gives volume 0, and level 2 gives
		// 48.
		SaveManager.volume = 99;
		SaveManager.musicEnabled = vibration;
		SaveManager.loadOptions();
		assertEquals((level + 1) % 6 * 16, SaveManager.volume);
		assertEquals(!vibration, SaveManager.musicEnabled);
	}
}
