package game;

import static org.junit.Assert.*;

import org.junit.Test;

import engine.core.system.input.KeyCodes;
import scene.Scene;

public class PauseTest {

	@Test
	public void hidingTheAppPausesUntilTheBottomRightKey() {
		GameCanvas canvas = TestFrames.boot();
		TestFrames.title();
		canvas.hideNotify();
		Scene pause = (Scene) TestFrames.get(canvas, "loadingScreen");
		TestFrames.frame();
		assertFalse(pause.isFinished());
		// Other keys do not resume, and the title under the pause takes none of them.
		TestFrames.press(KeyCodes.KEY_OK);
		assertFalse(pause.isFinished());
		assertEquals(5, canvas.getMode());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertTrue(pause.isFinished());
	}
}
