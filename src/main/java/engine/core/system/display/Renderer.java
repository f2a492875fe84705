package engine.core.system.display;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.tiledata.Sprite;
import engine.core.system.geom.Frame;

/**
 * Static drawing helpers: the text font, text with a shadow, clearing, sprites, and the clip
 * bracket beginBar / drawBar / endBar.
 */
public final class Renderer {

	/** The font size the game starts with. */
	public static final int defaultFontSize = Font.SIZE_MEDIUM;
	/** Height of a line of text in the current font. */
	public static int lineHeight;
	/**
	 * Null until setFontSize is first called; TextImage then falls back to the default font.
	 */
	private static Font font;
	/**
	 * Only one clip is saved, so beginBar/endBar brackets cannot nest: an inner beginBar
	 * overwrites the outer one's clip.
	 */
	private static int clipX, clipY, clipW, clipH;

	private Renderer() {
	}

	/** Picks the system font of the given size. */
	public static void setFontSize(int size) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		// Stays 0 until setFontSize is first called.
		lineHeight = font.getHeight();
	}

	public static Font getFont() {
		return font;
	}

	public static void clearScreen(Graphics g) {
		fillBackground(g, 0);
	}

	public static void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
	}

	/** Text with its shadow one pixel down and right. */
	public static void drawText(Graphics g, String s, int x, int y, int color, int shadowColor, int anchor) {
		g.setColor(shadowColor);
		// The shadow is drawn first so the text covers it.
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** Text in the current colour. */
	public static void drawText(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	public static void drawSprite(Graphics g, Sprite s, int x, int y, int anchor) {
		g.drawImage(s.getImage(), x, y, anchor);
	}

	/** A region of an image, as Graphics.drawRegion. */
	public static void draw(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		// Zero or negative sizes draw nothing and never reach drawRegion.
		if (w > 0 && h > 0) {
			g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
		}
	}

	public static void drawVerticalLine(Graphics g, int x) {
		g.drawLine(x, 0, x, LayoutConstants.SCREEN_HEIGHT);
	}

	public static void drawHorizontalLine(Graphics g, int y) {
		g.drawLine(0, y, LayoutConstants.SCREEN_WIDTH, y);
	}

	/** Saves the clip; endBar restores it. */
	public static void beginBar(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
	}

	/** Clips what follows to the frame, its width scaled by its scale percent. */
	public static void drawBar(Graphics g, Frame f) {
		// clipRect narrows the current clip, so the bar stays inside the clip beginBar saved.
		// Width 80 at scale 25 clips to 20 pixels; multiplying first keeps the precision.
		g.clipRect(f.x, f.y, f.width * f.scale / 100, f.height);
	}

	public static void endBar(Graphics g) {
		// Restores the clip of the last beginBar; every drawBar needs one before it.
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
