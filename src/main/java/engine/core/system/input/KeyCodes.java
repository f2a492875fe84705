package engine.core.system.input;

/**
 * Key bit masks. Each physical key has one bit (see InputState.keyBit); a game key is the mask of
 * the physical keys that press it, so masks combine with '|'.
 */
public final class KeyCodes {

	/**
	 * Bits 0-9 are the named keys and bits 10-19 the digits 0-9. A mask of several keys is their
	 * OR.
	 */
	public static final long PAD_UP = 1L;
	public static final long PAD_DOWN = 1L << 1;
	public static final long PAD_LEFT = 1L << 2;
	public static final long PAD_RIGHT = 1L << 3;
	public static final long PAD_FIRE = 1L << 4;
	public static final long SOFT_LEFT = 1L << 5;
	public static final long SOFT_RIGHT = 1L << 6;
	public static final long CLEAR = 1L << 7;
	public static final long STAR = 1L << 8;
	public static final long POUND = 1L << 9;
	/** NUM0 << n is the bit of digit key n. */
	public static final long NUM0 = 1L << 10;

	/**
	 * Digits 2, 8, 4 and 6 work as the pad's up, down, left and right.
	 */
	public static final long UP = PAD_UP | NUM0 << 2;
	public static final long DOWN = PAD_DOWN | NUM0 << 8;
	public static final long LEFT = PAD_LEFT | NUM0 << 4;
	public static final long RIGHT = PAD_RIGHT | NUM0 << 6;
	public static final long FIRE = PAD_FIRE;
	/**
	 * Digit 5. KEY_FIRE adds it to pad fire, but FIRE is the pad alone.
	 */
	public static final long CENTER = NUM0 << 5;
	/** The menus' previous/next (left/right) moves, beside the corner labels' soft keys. */
	public static final long CONFIRM = LEFT;
	/**
	 * These are the whole LEFT and RIGHT masks, so digits 4 and 6 also confirm and cancel.
	 */
	public static final long CANCEL = RIGHT;
	public static final long SELECT = SOFT_LEFT;
	public static final long MENU = SOFT_LEFT;
	/**
	 * Either the right soft key or clear.
	 */
	public static final long BACK = SOFT_RIGHT | CLEAR;
	/**
	 * Masks share bits: digit 0 is PAUSE and POTION_MP, digit 9 is HOLD and POTION_HP, and digit 7
	 * is TEXT and SKILL_3.
	 */
	public static final long PAUSE = NUM0;
	public static final long HOLD = NUM0 << 9;
	public static final long TEXT = NUM0 << 7;
	public static final long SKIP = POUND;
	/** HudLabels binds VCENTER_RIGHT to the centre label on the left and VCENTER_LEFT to the right one. */
	public static final long VCENTER_LEFT = SOFT_RIGHT | POUND;
	public static final long VCENTER_RIGHT = SOFT_LEFT;
	/** The arrow labels drawn above, below, left and right of a menu row. */
	public static final long TOP = UP;
	public static final long SECOND_LINE = DOWN;
	public static final long FOOTER = LEFT;
	public static final long HINT = RIGHT;

	public static final long KEY_UP = UP;
	public static final long KEY_DOWN = DOWN;
	public static final long KEY_LEFT = LEFT;
	public static final long KEY_RIGHT = RIGHT;
	/**
	 * Pad fire or digit 5.
	 */
	public static final long KEY_FIRE = PAD_FIRE | CENTER;
	public static final long KEY_OK = SOFT_LEFT;
	/** The battle HUD's map button. */
	public static final long KEY_SELECT = STAR;
	public static final long KEY_CANCEL = SOFT_RIGHT;
	public static final long KEY_BACK = CLEAR;
	/** The battle HUD's slots (BattleScreen): skills 0, 1, 2 on keys 1, 3, 7; potions 7001, 7002 on 9, 0. */
	public static final long SKILL_1 = NUM0 << 1;
	public static final long SKILL_2 = NUM0 << 3;
	public static final long SKILL_3 = NUM0 << 7;
	/**
	 * Digits 9 and 0.
	 */
	public static final long POTION_HP = NUM0 << 9;
	public static final long POTION_MP = NUM0;

	private KeyCodes() {
	}
}
