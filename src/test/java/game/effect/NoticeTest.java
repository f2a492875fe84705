/*
 * Checks the message banner and the scrolling notice by drawing them onto a screen filled with a
 * known background colour and counting row pixels that differ from it, optionally only those of a
 * given colour. The banner is timed by updating and rendering until row 100 is clear; the notice
 * is checked for its coloured text near the bottom, then for an empty screen after it has scrolled
 * away.
 */
package game.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.core.system.display.Renderer;
import support.Host;

public class NoticeTest {

	@BeforeClass
	public static void host() {
		Host.start();
		Renderer.setFontSize(Renderer.defaultFontSize);
	}

	private static final int BACK = 0x336699;

	/** Pixels of row y that are not the background (and of the colour, if it is not -1). */
	private static int marked(Image img, int y, int color) {
		int[] row = new int[240];
		img.getRGB(row, 0, 240, 0, y, 240, 1);
		int n = 0;
		for (int i = 0; i < row.length; i++)
			if ((row[i] & 0xFFFFFF) != BACK && (color < 0 || (row[i] & 0xFFFFFF) == color))
				n++;
		return n;
	}

	private static Image blank() {
		Image img = Image.createImage(240, 320);
		Graphics g = img.getGraphics();
		g.setColor(BACK);
		g.fillRect(0, 0, 240, 320);
		return img;
	}

	private static int updatesShown(MessageBanner banner) {
		int n = 0;
		// No cap: a banner that never stops drawing on row 100 keeps this running. The count is
		// how many updates still showed it.
		while (true) {
			banner.update();
			Image img = blank();
			banner.render(img.getGraphics(), 100);
			if (marked(img, 100, -1) == 0)
				return n;
			n++;
		}
	}

	@Test
	public void bannerShowsQueuedMessagesOneAfterAnother() {
		MessageBanner one = new MessageBanner();
		one.enqueue("\\y1游戏已存储");
		int shown = updatesShown(one);
		assertTrue(shown > 80);

		MessageBanner two = new MessageBanner();
		two.enqueue("\\y1游戏已存储");
		two.enqueue("\\y1游戏已存储");
		// Two queued messages take exactly twice as long, so the second starts only when the first
		// ends, with no overlap or gap.
		assertEquals(2 * shown, updatesShown(two));
	}

	@Test
	public void noticeLineIsDrawnInItsColourAndScrollsAway() {
		ScrollNotice notice = new ScrollNotice();
		notice.add("金钱100", 0xFFFF00);
		Image img = blank();
		notice.render(img.getGraphics());
		// The text is looked for in rows 240 to 269, just above bottom = 270.
		int bottom = 320 - 50;
		int found = 0;
		for (int y = bottom - 30; y < bottom; y++)
			found += marked(img, y, 0xFFFF00);
		assertTrue(found > 0);

		// six idle updates, then it moves up a line and is dropped
		for (int i = 0; i < 20; i++)
			notice.update();
		img = blank();
		notice.render(img.getGraphics());
		// Every row of the whole screen must be background again.
		for (int y = 0; y < 320; y++)
			assertEquals(0, marked(img, y, -1));
	}
}
