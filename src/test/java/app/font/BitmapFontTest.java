package app.font;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import support.Host;

public class BitmapFontTest {

	@Test
	public void shippedFontsLoadAndMeasure() {
		Host.start();
		// Resource loading has to be on before the fonts load.
		ResourceLoader.setEnabled(true);
		Theme.loadFonts();
		assertEquals(14, Theme.mainFont.getLineHeight());
		// Chinese characters take the full width, others the half width.
		assertEquals(14 + 7 + 7, Theme.mainFont.measure("字a "));
		// A glyph, then characters with no glyph drawn by the device font.
		Theme.mainFont.drawString(Image.createImage(100, 20).getGraphics(), " 字a", Theme.whiteText, 0, 0, 20);
	}

	@Test
	public void anchoredStringsAreShiftedOnceByTheTextSize() throws Exception {
		Host.start();
		BitmapFont font = new BitmapFont();
		// Line height, full and half width 2, bit depth 1, one glyph 'a' of four set pixels; its
		// bytes arrive one at a time, as a stream may hand them.
		font.load(new SpriteSheet(new byte[] { 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 1, 0, 'a', 1, 1, 1, 1 }) {
			public InputStream openStream() {
				return new ByteArrayInputStream(getBytes()) {
					public int read(byte[] b, int off, int len) {
						// Hands over at most one byte per read, so load has to keep reading until
						// each field is complete.
						return super.read(b, off, Math.min(len, 1));
					}
				};
			}
		});
		Image image = Image.createImage(20, 20);
		// "aa" is 4 wide and 2 high: centred on x 10 and standing on y 10 it fills x 8..11, y 8..9.
		font.drawString(image.getGraphics(), "aa", new Palette(new int[] { 0xff0000, 0, 0, 0, 0, 0, 0, 0 }), 10, 10, Graphics.HCENTER | Graphics.BOTTOM);
		int[] row = new int[20];
		for (int y = 0; y < 20; y++) {
			image.getRGB(row, 0, 20, 0, y, 20, 1);
			for (int x = 0; x < 20; x++)
				assertEquals(x + "," + y, x >= 8 && x <= 11 && y >= 8 && y <= 9, (row[x] & 0xffffff) == 0xff0000);
		}
	}
}
