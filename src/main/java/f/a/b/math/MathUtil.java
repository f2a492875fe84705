package f.a.b.math;

import engine.core.system.display.LayoutConstants;

/**
 * Integer helpers for movement.
 */
public class MathUtil {
	/** Integer square root (rounded down); 0 for 0 or less. */
	public static int sqrt(int n) {
		if (n <= 0) {
			return 0;
		}
		int r = n;
		// Newton steps run until the guess stops falling. For 10 the guesses are 5, 3, 3, and it
		// returns 3.
		int next = (r + 1) / 2;
		while (next < r) {
			r = next;
			next = (r + n / r) / 2;
		}
		return r;
	}

	/** A length given for a 240-pixel-wide screen, in pixels of this screen. */
	public static int toUnits(int length) {
		// Multiplies before dividing to keep precision. On a 176-wide screen, 120 becomes 88.
		return length * LayoutConstants.SCREEN_WIDTH / 240;
	}
}
