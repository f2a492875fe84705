/*
 * Walks the in-game menu by key presses: 设置 opens the canvas's options overlay, 返回菜单 asks first
 * and a CANCEL keeps the menu open, and 继续游戏 finishes it with the engine playing.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.core.system.input.KeyCodes;
import game.GameEngine;
import game.TestFrames;

/** The in-game menu: 继续游戏, 设置, 帮助, 返回菜单. */
public class MainMenuTest {

	@Test
	public void settingsOpenOptionsReturnAsksFirstAndContinueResumes() {
		TestFrames.boot();
		Object state = TestFrames.get(GameEngine.getInstance(), "state");
		MainMenu menu = new MainMenu();
		menu.init();
		TestFrames.press(menu, KeyCodes.KEY_DOWN);
		TestFrames.press(menu, KeyCodes.KEY_OK);
		assertSame(TestFrames.get(TestFrames.canvas, "optionsMenu"), TestFrames.overlay());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		// From 设置 two DOWN presses reach 返回菜单; after its question is refused, one more DOWN wraps
		// past the last item to 继续游戏.
		TestFrames.press(menu, KeyCodes.KEY_DOWN);
		TestFrames.press(menu, KeyCodes.KEY_DOWN);
		TestFrames.press(menu, KeyCodes.KEY_OK);
		TestFrames.press(menu, KeyCodes.KEY_CANCEL);
		assertFalse(menu.isFinished());
		TestFrames.press(menu, KeyCodes.KEY_DOWN);
		TestFrames.press(menu, KeyCodes.KEY_OK);
		assertTrue(menu.isFinished());
		assertTrue(GameEngine.getInstance().isPlaying());
		assertEquals(8, TestFrames.canvas.getMode());
		// Puts back the engine state read at the start and reopens the title for later tests.
		GameEngine.getInstance().setState(((Byte) state).byteValue());
		TestFrames.title();
	}
}
