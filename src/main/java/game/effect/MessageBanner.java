package game.effect;

import engine.core.util.text.TextImage;
import engine.core.util.text.TextPainter;
import engine.core.system.display.LayoutConstants;
import game.hud.Renderer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Scrolls queued messages across a banner, one at a time.
public class MessageBanner {
	private TextPainter renderer;
	private TextImage current;

	private Vector queue;
	private int textX;

	public MessageBanner() {
		renderer = new TextPainter();
		queue = new Vector();
	}

	public void enqueue(String text) {
		queue.addElement(text);
	}

	/**
	 * The text moves 3 pixels per update and is dropped once its right edge has passed x = 0. For
	 * example, with a 120-pixel line it ends when textX falls below -120.
	 */
	public void update() {
		if (current != null) {
			textX -= 3;
			if (textX < -current.getLineWidth(0))
				current = null;
		}

		// The next message starts at the right screen edge with no width limit, so it stays on a
		// single line.
		if (current == null && queue.size() > 0) {
			current = Renderer.instance.createText((String) queue.elementAt(0), Integer.MAX_VALUE);
			textX = LayoutConstants.SCREEN_WIDTH;
			renderer.setColor(0xFFE59E);
			renderer.setText(current);
			queue.removeElementAt(0);
		}
	}

	/**
	 * textX is the text's x position; it falls, so the text slides leftward.
	 */
	public void render(Graphics g, int y) {
		// not active
		if (current == null)
			return;
		// draw bg
		Renderer.drawFrame(g, 0, y, LayoutConstants.SCREEN_WIDTH, engine.core.system.display.Renderer.lineHeight + 2, 0, 60, true);
		// draw text
		renderer.paint(g, textX, y + 1, Graphics.TOP | Graphics.LEFT, null);
	}

}
