package game.hud;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import f.a.b.collections.ResourceLoader;
import game.ResourceCache;
import support.Host;

public class HudLabelsTest {

	/** Updates until the label reports done; the number of updates, or -1. */
	private static int updatesUntilDone(BlinkingLabel label) {
		for (int i = 1; i <= 30; i++) {
			HudLabels.updateAll();
			InputState.current.nextFrame(InputState.previous);
			if (label.isDone())
				return i;
		}
		return -1;
	}

	@Test
	public void softKeyPressEndsInOneDoneTickOfItsLabel() {
		Host.start();
		ResourceLoader.setEnabled(true);
		ResourceCache.loadSprite("/r1", 5003001, null, true);
		HudLabels.initLayout(ResourceCache.getSpriteSetById(5003001));

		// nothing pressed: never done
		assertEquals(-1, updatesUntilDone(HudLabels.topLeft));

		InputState.current.press(KeyCodes.KEY_OK);
		InputState.current.release(KeyCodes.KEY_OK);
		int n = updatesUntilDone(HudLabels.topLeft);
		assertEquals(true, n > 0);
		// done for that one tick only, and the other corner saw nothing
		assertEquals(-1, updatesUntilDone(HudLabels.topLeft));
		assertEquals(-1, updatesUntilDone(HudLabels.bottomRight));

		InputState.current.press(KeyCodes.KEY_CANCEL);
		InputState.current.release(KeyCodes.KEY_CANCEL);
		assertEquals(n, updatesUntilDone(HudLabels.bottomRight));
	}
}
