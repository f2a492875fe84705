package engine.core.util.text;

import javax.microedition.lcdui.Graphics;

import engine.core.system.display.Renderer;
import engine.core.system.geom.Frame;

/**
 * Draws a TextImage in one base colour (colour tags in the text still switch it).
 */
public class TextPainter {
	/**
	 * White until setColor.
	 */
	private int color = 0xFFFFFF;
	private TextImage text;

	public void setColor(int color) {
		this.color = color;
	}

	public void setText(TextImage text) {
		this.text = text;
	}

	/** A null clip draws unclipped. */
	public void paint(Graphics g, int x, int y, int anchor, Frame clip) {
		if (text == null)
			return;
		// Always saved, so endBar restores the clip whether or not a clip frame is given.
		Renderer.beginBar(g);
		if (clip != null)
			Renderer.drawBar(g, clip);
		text.draw(g, x, y, anchor, color);
		Renderer.endBar(g);
	}
}
