package engine.core.system.display;

/**
 * Screen and layout constants. The layouts are made for a 240x320 portrait screen.
 */
public final class LayoutConstants {

	/**
	 * The other values here derive from these two; at 240x320, baseY is 305 and HINT_X is 210.
	 */
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;
	/**
	 * 120 and 160 at 240x320.
	 */
	public static final int CENTER_X = SCREEN_WIDTH / 2;
	public static final int CENTER_Y = SCREEN_HEIGHT / 2;
	/** Width of the world view. */
	public static final int viewWidth = SCREEN_WIDTH;
	/** Area covered by the RectGrid transition. */
	public static final int GRID_WIDTH = SCREEN_WIDTH;
	public static final int GRID_HEIGHT = SCREEN_HEIGHT;
	/** 9 rejects landscape, 31 paints through a back buffer; 0 is neither. */
	public static final int platformId = 0;
	/**
	 * The platform reports going to the background through hideNotify; false where it reports it
	 * through pauseApp, as MicroEmulator does.
	 */
	public static final boolean inBackground = false;
	public static final boolean HAS_TOUCH = true;
	public static final boolean HAS_KEYS = true;
	public static final boolean LANDSCAPE = false;
	public static final boolean SMALL_SCREEN = false;
	public static final boolean COMPACT_LAYOUT = false;
	/** Swaps the left and right touch corners and labels. */
	public static final boolean mirrored = false;
	/** Swaps the keys and sides of the two centre labels. */
	public static final boolean swapped = false;
	/** 18 means the map has no tile overlay. */
	public static final int ORIENTATION = 0;
	/** y of the corner key labels. */
	public static final int baseY = SCREEN_HEIGHT - 15;
	/** x of the skip hint. */
	public static final int HINT_X = SCREEN_WIDTH - 30;
	/** y of the in-world popups. */
	public static final int hudY = 40;
	/** Top of the content of the menu screens. */
	public static final int contentY = CENTER_Y;
	/** x of the online-time label. */
	public static final int LABEL_X = 4;
	/** The battle HUD panel. */
	public static final int PANEL_X = 0;
	public static final int PANEL_Y = SCREEN_HEIGHT;
	/** The level picker's labels. */
	public static final int levelLabelX = CENTER_X;
	public static final int levelLabelY = CENTER_Y;
	/** What the scripts' getSystem(0) and getSystem(1) answer: the screen size. */
	public static final int SYSTEM_PRIMARY = SCREEN_WIDTH;
	/**
	 * getSystem(1) answers 320.
	 */
	public static final int SYSTEM_SECONDARY = SCREEN_HEIGHT;

	/**
	 * Constants only; never instantiated.
	 */
	private LayoutConstants() {
	}
}
