/*
 * Checks fixed-point scaling and division; FixedNumber(1, 500) is 1.5, as the division test shows
 * with 3 / 2.
 */
package app.tiledata;

import static org.junit.Assert.*;

import org.junit.Test;

import f.a.b.math.FixedMath;
import f.a.b.math.FixedNumber;

public class ImageUtilTest {

	@Test
	public void scaleFixedUsesFixedPointFactors() {
		PixelImage img = new PixelImage(new int[] { 1, 2, 3, 4 }, 2, 2);
		// Each target pixel takes the source pixel at its position divided by the factor, rounded
		// down: x 0, 1, 2 map to 0, 0, 1 and y 0..3 to 0, 0, 1, 1, giving a 3 by 4 image.
		PixelImage big = ImageUtil.scaleFixed(img, new FixedNumber(1, 500), new FixedNumber(2));
		assertEquals(3, big.width);
		assertEquals(4, big.height);
		assertArrayEquals(new int[] { 1, 1, 2, 1, 1, 2, 3, 3, 4, 3, 3, 4 }, big.pixels);
	}

	@Test
	public void fixedDivisionAndZeroDivisor() {
		assertEquals(new FixedNumber(1, 500), FixedMath.divide(new FixedNumber(3), new FixedNumber(2)));
		// Dividing by zero returns a value above a million instead of throwing.
		assertTrue(FixedMath.divide(FixedMath.ONE, FixedMath.ZERO).isGreaterThan(new FixedNumber(1000000)));
	}
}
