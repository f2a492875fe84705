package engine.core.system.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the dialogue page selected into it, line by line.
 */
public class ListView {

	private Selection shown;

	public void select(Selection s) {
		shown = s;
	}

	public boolean hasSelection() {
		return shown != null;
	}

	public void close() {
		shown = null;
	}

	/** Draws the page from (x, y) down, lineHeight apart, inset by a margin of 8. */
	public void draw(Graphics g, int x, int y, int lineHeight, Object unused) {
		// Nothing is drawn while no page is selected.
		if (shown == null) {
			return;
		}
		Target t = shown.target;
		g.setFont(t.font);
		for (int i = 0; i < shown.lines.length; i++) {
			// Inset 8 matches MenuList's 8-per-side wrap margin. The shadow goes 1 pixel right and
			// down and is drawn first.
			int ly = y + 8 + i * lineHeight;
			g.setColor(t.shadow);
			g.drawString(shown.lines[i], x + 9, ly + 1, Graphics.TOP | Graphics.LEFT);
			g.setColor(t.color);
			g.drawString(shown.lines[i], x + 8, ly, Graphics.TOP | Graphics.LEFT);
		}
	}
}
