package engine.core.util.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.core.system.display.Renderer;

/**
 * A text laid out in lines no wider than the wrap width; '\n' starts a new line. A backslash
 * followed by one of the colour tags switches the colour of what follows; tags take no width and
 * a wrapped line starts with the tag that was active, so getLine keeps its colour.
 */
public class TextImage {

	/** Colour tags ("y1".."y5") and their colours, set by game.hud.Renderer.setLabelColors. */
	public static String[] tags = new String[0];
	/**
	 * Parallel to tags: colors[t] is the colour of tags[t]. Tags are tried in order, so an earlier
	 * tag that is a prefix of a later one wins.
	 */
	public static int[] colors = new int[0];

	private Font font;
	private Vector lines = new Vector();
	private Vector widths = new Vector();

	/** Laid out in the engine Renderer's font (the default font before one is set). */
	public TextImage(String text, int wrapWidth) {
		// The font is fixed here; a later setFontSize does not lay the text out again.
		font = Renderer.getFont() != null ? Renderer.getFont() : Font.getDefaultFont();
		StringBuffer line = new StringBuffer();
		String tag = "";
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int t = tagAt(text, i);
			if (t >= 0) {
				// Kept with its backslash so later wrapped lines can start with it. It adds no
				// width.
				tag = "\\" + tags[t];
				line.append(tag);
				// Moves to the tag's last character; the loop's i++ steps past it.
				i += tags[t].length();
				continue;
			}
			// width > 0 keeps a character wider than wrapWidth on a line of its own instead of
			// wrapping before it forever.
			if (c == '\n' || width + font.charWidth(c) > wrapWidth && width > 0) {
				addLine(line.toString(), width);
				line = new StringBuffer(tag);
				width = 0;
				if (c == '\n')
					continue;
			}
			line.append(c);
			width += font.charWidth(c);
		}
		// The last line is always added, so empty text gives one empty line and a trailing '\n' an
		// empty last line.
		addLine(line.toString(), width);
	}

	private void addLine(String s, int width) {
		lines.addElement(s);
		widths.addElement(new Integer(width));
	}

	/** Index of the colour tag that starts at s[i] (a backslash), or -1. */
	private static int tagAt(String s, int i) {
		// A backslash not followed by a tag is plain text and is drawn.
		if (s.charAt(i) != '\\')
			return -1;
		for (int t = 0; t < tags.length; t++)
			if (s.startsWith(tags[t], i + 1))
				return t;
		return -1;
	}

	public int getLineCount() {
		return lines.size();
	}

	public String getLine(int line) {
		return (String) lines.elementAt(line);
	}

	public int getLineWidth(int line) {
		return ((Integer) widths.elementAt(line)).intValue();
	}

	/** Height of all the lines. */
	public int getHeight() {
		return font.getHeight() * lines.size();
	}

	/** Draws the lines one font height apart; the anchor places the block and each line in it. */
	public void draw(Graphics g, int x, int y, int anchor, int color) {
		int h = font.getHeight();
		// With 3 lines of height 12, BOTTOM moves y up 36 and VCENTER up 18.
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= h * lines.size();
		else if ((anchor & Graphics.VCENTER) != 0)
			y -= h * lines.size() / 2;
		g.setFont(font);
		for (int i = 0; i < lines.size(); i++) {
			String s = getLine(i);
			int px = x;
			if ((anchor & Graphics.RIGHT) != 0)
				px -= getLineWidth(i);
			else if ((anchor & Graphics.HCENTER) != 0)
				px -= getLineWidth(i) / 2;
			// Each line starts in the base colour, but a wrapped line begins with its active tag,
			// so its colour carries on.
			g.setColor(color);
			int start = 0;
			// j runs to s.length() to flush the last run.
			for (int j = 0; j <= s.length(); j++) {
				int t = j < s.length() ? tagAt(s, j) : -1;
				if (j < s.length() && t < 0)
					continue;
				String run = s.substring(start, j);
				g.drawString(run, px, y + h * i, Graphics.TOP | Graphics.LEFT);
				px += font.stringWidth(run);
				if (t >= 0) {
					g.setColor(colors[t]);
					// Skips the tag name; start then lands after it.
					j += tags[t].length();
				}
				start = j + 1;
			}
		}
	}
}
