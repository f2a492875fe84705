package app.font;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import f.a.b.collections.ResourceLoader;
import support.Host;

public class BitmapFontTest {

	@Test
	public void shippedFontsLoadAndMeasure() {
		Host.start();
		ResourceLoader.setEnabled(true);
		Theme.loadFonts();
		assertEquals(14, Theme.mainFont.getLineHeight());
		// Chinese characters take the full width, others the half width.
		assertEquals(14 + 7 + 7, Theme.mainFont.measure("字a "));
		// A glyph, then characters with no glyph drawn by the device font.
		Theme.mainFont.drawString(Image.createImage(100, 20).getGraphics(), " 字a", Theme.whiteText, 0, 0, 20);
	}
}
