/*
 * Boots the game through TestFrames, initialises the battle effects as level loading does, and
 * puts the camera at the map origin. Floating text and damage sparks are measured by counting
 * pixels they draw on a black screen, before and after ticks. Popup is timed by counting updates
 * until it closes, page by page, and shown closing on a key press.
 */
package game.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import game.TestFrames;

public class EffectsTest {

	@BeforeClass
	public static void host() {
		TestFrames.boot();
		// as the level loading does
		EffectManager.getInstance().init();
		// the view at the map's origin, wherever earlier tests left it
		game.GameEngine.getInstance().camera.setPosition(0, 0);
	}

	/** Pixels drawn by the battle overlay on a black screen. */
	private static int drawn() {
		// A fresh 240 by 320 image painted black, so any pixel whose RGB (alpha masked off) is not
		// zero was drawn by the overlay.
		Image img = Image.createImage(240, 320);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		EffectManager.getInstance().render(g);
		int[] px = new int[240 * 320];
		img.getRGB(px, 0, 240, 0, 0, 240, 320);
		int n = 0;
		for (int i = 0; i < px.length; i++)
			if ((px[i] & 0xFFFFFF) != 0)
				n++;
		return n;
	}

	@Test
	public void floatingTextAndDamageNumbersShowThenExpire() {
		EffectManager fx = EffectManager.getInstance();
		assertEquals(0, drawn());
		fx.addText("闪避", 100, 100, 0xFFFF00, 0, 2);
		assertTrue(drawn() > 0);
		for (int i = 0; i < 10; i++)
			fx.tick();
		assertEquals(0, drawn());

		fx.addSpark(125, 100, 100, (byte) 1);
		assertTrue(drawn() > 0);
		for (int i = 0; i < 5; i++)
			fx.tick();
		assertEquals(0, drawn());
	}

	/** Updates until the popup closes (at most 500). */
	private static int updatesActive(Popup p) {
		int n = 0;
		// The 500 cap ends the loop for a popup that never closes, so the count assert fails
		// instead of hanging.
		while (p.isActive() && n < 500) {
			p.update();
			n++;
		}
		return n;
	}

	@Test
	public void popupShowsEachLineAsAPageAndAKeyClosesIt() {
		Popup p = new Popup();
		p.show("第一页");
		int page = updatesActive(p);
		assertEquals(50, page);
		p.showLines(new String[] { "第一页", "第二页" });
		// Each line is its own page of 50 updates, so two lines take 100.
		assertEquals(2 * page, updatesActive(p));

		p.show("第一页");
		p.update();
		InputState.current.press(KeyCodes.LEFT);
		p.update();
		// Clears the shared input so later tests do not see LEFT still held.
		InputState.current.reset();
		assertTrue(!p.isActive());
	}
}
