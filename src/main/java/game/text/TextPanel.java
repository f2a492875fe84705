package game.text;

import engine.core.util.text.TextImage;

import javax.microedition.lcdui.Graphics;

/**
 * A box of wrapped text ('\n' breaks a line, the \y1..\y5 tags colour what follows), drawn white
 * and clipped to the box.
 */
public class TextPanel {
	private int width;
	private int height;
	private String text = "";
	private TextImage image;

	public TextPanel(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setText(String text) {
		// A null text is shown as no text.
		this.text = text == null ? "" : text;
		// The image is dropped so that the next layout wraps the new text.
		image = null;
	}

	/** Wraps the text to the box width; only the first call after setText does the work. */
	public void layout() {
		if (image == null) {
			image = new TextImage(text, width);
		}
	}

	/** The anchor places the box at (x, y), as for an image. */
	public void draw(Graphics g, int x, int y, int anchor) {
		// The text is laid out here if no layout call came first.
		layout();
		// RIGHT and BOTTOM win over HCENTER and VCENTER; with neither set, (x, y) is the top left
		// corner.
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		}
		// The caller's clip is saved and restored afterwards, because clipRect only narrows it.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, width, height);
		image.draw(g, x, y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
		g.setClip(cx, cy, cw, ch);
	}
}
