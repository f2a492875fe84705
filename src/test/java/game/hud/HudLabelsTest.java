package game.hud;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import f.a.b.collections.ResourceLoader;
import game.ResourceCache;
import support.Host;

public class HudLabelsTest {

	/** Updates until the label reports done; the number of updates, or -1. */
	private static int updatesUntilDone(BlinkingLabel label) {
		// At most 30 frames, and -1 means the label never reported done.
		for (int i = 1; i <= 30; i++) {
			HudLabels.updateAll();
			// Each loop pass is one frame: the labels update, then the input frame ends.
			InputState.endFrame();
			if (label.isDone())
				return i;
		}
		return -1;
	}

	private static void layout() {
		Host.start();
		ResourceLoader.setEnabled(true);
		ResourceCache.loadSprite("/r1", 5003001, null, true);
		HudLabels.initLayout(ResourceCache.getSpriteSetById(5003001));
	}

	/** The middle of the pixels the label draws on a blank screen. */
	private static int[] drawnCentre(BlinkingLabel label) {
		Image screen = Image.createImage(240, 320);
		label.paint(screen.getGraphics());
		int[] px = new int[240 * 320];
		screen.getRGB(px, 0, 240, 0, 0, 240, 320);
		// The bounds start inverted so the first drawn pixel sets them; with nothing drawn the
		// result is (119, 159).
		int x0 = 240, y0 = 320, x1 = -1, y1 = -1;
		for (int i = 0; i < px.length; i++) {
			// A new mutable image is white, so only pixels that are not white were drawn.
			if ((px[i] & 0xFFFFFF) != 0xFFFFFF) {
				x0 = Math.min(x0, i % 240);
				x1 = Math.max(x1, i % 240);
				y0 = Math.min(y0, i / 240);
				y1 = Math.max(y1, i / 240);
			}
		}
		return new int[] {(x0 + x1) / 2, (y0 + y1) / 2};
	}

	@Test
	public void tapOnTheDrawnLabelFiresItOnce() {
		layout();
		int[] at = drawnCentre(HudLabels.bottomRight);
		// press and release between two frames
		InputState.touch.set(true, at[0], at[1]);
		InputState.touch.set(false, at[0], at[1]);
		assertEquals(true, updatesUntilDone(HudLabels.bottomRight) > 0);
		// A second run shows the label was done for one update only.
		assertEquals(-1, updatesUntilDone(HudLabels.bottomRight));
		// a held touch counts once too, and not for the other corner
		InputState.touch.set(true, at[0], at[1]);
		assertEquals(true, updatesUntilDone(HudLabels.bottomRight) > 0);
		assertEquals(-1, updatesUntilDone(HudLabels.bottomRight));
		InputState.touch.set(false, at[0], at[1]);
		// The centre of the screen is away from both corners, so topLeft must not fire.
		InputState.touch.set(true, 120, 160);
		assertEquals(-1, updatesUntilDone(HudLabels.topLeft));
		InputState.touch.set(false, 120, 160);
	}

	@Test
	public void softKeyPressEndsInOneDoneTickOfItsLabel() {
		layout();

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
		// Cancel takes the same number of updates on bottomRight as OK did on topLeft.
		assertEquals(n, updatesUntilDone(HudLabels.bottomRight));
	}
}
