package game.hud;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.core.base.menu.MenuModel;
import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import engine.core.util.text.TextImage;
import f.a.b.collections.ArrayUtil;

/**
 * HUD helpers: HUD text (with the \y colour tags), the shared dialog box, translucent panels,
 * scrolling text menus and chance rolls. Plain drawing is engine.core.system.display.Renderer.
 */
public final class Renderer {

	/**
	 * The one instance, which also serves as the dialog box, so all dialogs share one text.
	 */
	public static final Renderer instance = new Renderer();

	private TextImage dialogText;
	private int frames;

	private Renderer() {
	}

	/** Lays the text out in lines no wider than wrapWidth. */
	public TextImage createText(String text, int wrapWidth) {
		return new TextImage(text, wrapWidth);
	}

	/** The dialog box: one message in a translucent box at the screen centre. */
	public static Renderer getDialogBox() {
		return instance;
	}

	public void setText(String text) {
		// Lines are kept 60 pixels narrower than the screen; for example, a 240-wide screen gives
		// lines of at most 180.
		dialogText = createText(text, LayoutConstants.SCREEN_WIDTH - 60);
	}

	public void clear() {
		dialogText = null;
	}

	/** Counts the frames for the blinking key hint. */
	public void update() {
		frames++;
	}

	/** The "press a key" hint blinks: shown for 8 frames, hidden for 8. */
	public boolean isKeyWaiting() {
		// For example, frames 0..7 show the hint, 8..15 hide it and 16..23 show it again.
		return frames / 8 % 2 == 0;
	}

	public void draw(Graphics g) {
		if (dialogText == null)
			return;
		int w = 0;
		for (int i = 0; i < dialogText.getLineCount(); i++)
			w = Math.max(w, dialogText.getLineWidth(i));
		// The box adds 8 pixels each side and 6 above and below the text, and is black at 60
		// percent.
		w += 16;
		int h = dialogText.getHeight() + 12;
		drawFrame(g, LayoutConstants.CENTER_X - w / 2, LayoutConstants.CENTER_Y - h / 2, w, h, 0, 60, true);
		dialogText.draw(g, LayoutConstants.CENTER_X, LayoutConstants.CENTER_Y, Graphics.HCENTER | Graphics.VCENTER,
				0xFFFFFF);
	}

	/** One line per entry. */
	public static String joinLines(String[] lines) {
		StringBuffer sb = new StringBuffer();
		// There is no newline before the first line or after the last, and an empty array gives an
		// empty string.
		for (int i = 0; i < lines.length; i++)
			sb.append(i > 0 ? "\n" : "").append(lines[i]);
		return sb.toString();
	}

	public static void drawImage(Graphics g, TextImage text, int x, int y) {
		text.draw(g, x, y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
	}

	/** Tag tags[i] ("\\" + tag in a text) switches the text colour to colors[i]. */
	public static void setLabelColors(int[] colors, String[] tags) {
		TextImage.colors = colors;
		// These fields are static, so the tags change for every TextImage, not for one text.
		TextImage.tags = tags;
	}

	/** The whole screen in colour at alphaPercent (100 = opaque). */
	public static void drawPanel(Graphics g, int color, int alphaPercent) {
		drawFrame(g, 0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT, color, alphaPercent, false);
	}

	/** A rectangle in colour at alphaPercent, with a white outline if border. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int color, int alphaPercent, boolean border) {
		// Nothing is drawn for an empty rectangle, because createRGBImage does not accept a zero
		// width or height.
		if (w <= 0 || h <= 0)
			return;
		int[] row = new int[w];
		// The alpha is scaled into the top byte, so 60 percent gives 153; the top byte of colour
		// is dropped.
		ArrayUtil.fill(row, (alphaPercent * 255 / 100) << 24 | color & 0xFFFFFF);
		// an RGB image, not drawRGB: the host blends the alpha of images only
		Image line = Image.createRGBImage(row, w, 1, true);
		// One image row is drawn h times, which avoids building a w by h pixel array.
		for (int i = 0; i < h; i++)
			g.drawImage(line, x, y + i, Graphics.TOP | Graphics.LEFT);
		if (border) {
			g.setColor(0xFFFFFF);
			// drawRect covers one pixel more than its width and height, hence the minus one.
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	/** True n times out of outOf. */
	public static boolean chance(int n, int outOf) {
		return ArrayUtil.randomInt(outOf) < n;
	}

	// ---- scrolling text menus

	/** A looping list, laid out at once, its text inset from the frame sides. */
	public static MenuModel createMenu(String[] items, Frame bounds, byte inset) {
		MenuModel m = new MenuModel(items, bounds, inset, true);
		m.layout();
		return m;
	}

	/** A page, laid out by getMenuView(m).layout(). */
	public static MenuModel createPageMenu(String[] items, Frame bounds, boolean loop) {
		// With inset 0, the page text starts at the frame edge.
		return new MenuModel(items, bounds, 0, loop);
	}

	public static MenuModel getMenuView(MenuModel m) {
		return m;
	}

	public static void drawMenu(Graphics g, MenuModel m, int x, int y) {
		engine.core.system.display.Renderer.beginBar(g);
		// Text outside the menu frame is clipped away.
		g.clipRect(x, y, m.bounds.width, m.bounds.height);
		m.text.draw(g, x + m.inset, y + m.scroll, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
		engine.core.system.display.Renderer.endBar(g);
	}

	/** Up and Down scroll the page a line while there is more above or below. */
	public static void tickMenu(MenuModel m) {
		// The scroll step is the average line height.
		int line = m.text.getHeight() / m.text.getLineCount();
		// Up grows scroll, moving the text down until its top meets the frame top; only one
		// direction applies per tick.
		if (InputState.current.isPressed(KeyCodes.UP) && canScrollUp(m))
			scrollBy(m, line);
		else if (InputState.current.isPressed(KeyCodes.DOWN) && canScrollDown(m))
			scrollBy(m, -line);
	}

	public static void scrollBy(MenuModel m, int dy) {
		m.scroll += dy;
		// On a looping page that has scrolled wholly above the frame, the text starts again from
		// below it.
		if (m.loop && m.scroll < -m.text.getHeight())
			m.scroll = m.bounds.height;
	}

	public static boolean isScrollable(MenuModel m) {
		return m.text.getHeight() > m.bounds.height;
	}

	public static boolean canScrollUp(MenuModel m) {
		// scroll is the text's offset from the frame top, and a negative value means lines are
		// hidden above.
		return m.scroll < 0;
	}

	public static boolean canScrollDown(MenuModel m) {
		// True while the bottom of the text lies below the bottom of the frame.
		return m.scroll + m.text.getHeight() > m.bounds.height;
	}
}
