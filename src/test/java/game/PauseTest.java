/*
 * Drives the MIDlet lifecycle, pauseApp and then startApp, and checks what the game shows when it
 * comes back. On the title a pause scene appears that the OK key does not end and the cancel key
 * does. In the world, cancel opens the engine's overlay screen, whose OK entry lets the hero walk
 * again.
 */
package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import engine.core.system.input.KeyCodes;
import scene.Scene;

public class PauseTest {

	/** The MIDlet as the host drives it: hidden, shown again. */
	private static void hideAndShow() throws Exception {
		MidletHolder midlet = MidletHolder.getInstance();
		// The canvas field is set by reflection to the test canvas, so the lifecycle calls act on
		// the canvas the test frames are driven through.
		Field f = MidletHolder.class.getDeclaredField("canvas");
		f.setAccessible(true);
		f.set(midlet, TestFrames.canvas);
		midlet.pauseApp();
		midlet.startApp();
	}

	@Test
	public void hidingTheAppPausesUntilTheBottomRightKey() throws Exception {
		GameCanvas canvas = TestFrames.boot();
		TestFrames.title();
		hideAndShow();
		Scene pause = (Scene) TestFrames.get(canvas, "pauseScene");
		TestFrames.frame();
		assertFalse(pause.isFinished());
		// Other keys do not resume, and the title under the pause takes none of them.
		TestFrames.press(KeyCodes.KEY_OK);
		assertFalse(pause.isFinished());
		assertEquals(5, canvas.getMode());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertTrue(pause.isFinished());
	}

	@Test
	public void hidingTheWorldPausesItAndTheGameMenuResumesIt() throws Exception {
		WorldTest.boot();
		WorldTest.newGame();
		GameEngine e = GameEngine.getInstance();
		hideAndShow();
		// After the app is shown again, cancel leaves the engine on its overlayScreen.
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertSame(TestFrames.get(e, "overlayScreen"), e.screen);
		TestFrames.press(KeyCodes.KEY_OK); // 继续游戏
		WorldTest.frames(5);
		assertTrue(e.isPlaying());
		int x = WorldTest.hero.getX();
		WorldTest.hold(KeyCodes.RIGHT, 10);
		assertTrue(WorldTest.hero.getX() > x);
		TestFrames.title();
	}
}
